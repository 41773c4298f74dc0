/*
 * Shows a read-only summary of one scanned coupon in a borderless dialog that is 90% of the screen
 * wide, with a single submit button. The caller passes the coupon to setCouponDetail and an
 * optional listener to setSubmitButton, and both calls must come before show(). onCreate inflates
 * the layout and calls initView, which reads the coupon at once to fill in the value, name,
 * description, image, validity dates and type label. initView also wires the button so that clicks
 * go to the listener with BUTTON_SUBMIT.
 */
package com.quavonex.zdbmerchant.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.model.ScanCoupon;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

public class ScanCouponDialog extends AlertDialog {
    ScanCoupon mDetail;
    Context context;
    private View mView;
    private CharSequence mNegativeButtonText;
    private DialogInterface.OnClickListener mSubmitButtonListener;

    /**
     * Passed as the which argument to the submit listener, so a shared listener can tell this
     * button apart.
     */
    public static final int BUTTON_SUBMIT = 1;

    public ScanCouponDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content.
        // The transparent background lets the layout's own shape show without a dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the screen: on a 1080-pixel-wide display, 1080 * 4.5 / 5 = 972 pixels.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 4.5f / 5.0f);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_window_animation);


        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_scan_coupon, null);
        setContentView(mView);
        initView();
    }



    public void initView() {
        ImageView coupon_url = (ImageView) mView.findViewById(R.id.iv_img);
        TextView ratetxt = (TextView) mView.findViewById(R.id.money_txt);

        TextView datetxt = (TextView) mView.findViewById(R.id.date_txt);

        TextView nametxt = (TextView) mView.findViewById(R.id.couponname_txt);

        TextView statustxt = (TextView) mView.findViewById(R.id.couponType_txt);

        TextView decriptiontxt = (TextView) mView.findViewById(R.id.induction_txt);

        Button sub = (Button) mView.findViewById(R.id.submit);



        DecimalFormat df = new DecimalFormat("0.00");
        // Type 1 shows a discount rate scaled by ten, so a value of 0.8 displays as 8.0折. Every
        // other type shows a price with two decimals, so 12.5 becomes ¥12.50.
        if (mDetail.getType() == 1){//判断是否是折扣券
            ratetxt.setText(mDetail.getZkVlaue() * 10.0 + "折");//设置显示折扣
        }
        else {
            ratetxt.setText("¥" + df.format(mDetail.getCostPrice()));//否则是其他卷
        }

        nametxt.setText(mDetail.getName());//设置标题
        decriptiontxt.setText(mDetail.getIntroduce());//设置介绍
        // The coupon's image path is appended to the shared image base URL, and Picasso loads it
        // into the view asynchronously.
        Picasso.with(context).load(ActionURL.URL_IMAGE + mDetail.getImg()).into(coupon_url);//设置图片
        // Keeps only the first ten characters of each time, the date part of a timestamp. Both
        // times must therefore be at least ten characters long, or substring throws.
        datetxt.setText(mDetail.getStartTime().substring(0, 10) + " 至 " + mDetail.getEndTime().substring(0, 10));

        // Types not listed here, such as 8, leave the label with whatever text the layout gives
        // it.
        if(mDetail.getType() == 1){
            statustxt.setText("折扣券");
        } else if (mDetail.getType() == 2){
            statustxt.setText("立减券");
        }
        else if (mDetail.getType() == 3){
            statustxt.setText("商品券");
        }
        else if (mDetail.getType() == 4){
            statustxt.setText("消费券");
        }
        else if (mDetail.getType() == 5){
            statustxt.setText("福利券");
        }
        else if (mDetail.getType() == 6){
            statustxt.setText("代金券");
        }
        else if (mDetail.getType() == 7){
            statustxt.setText("入场券");
        }
        else if (mDetail.getType() == 9){
            statustxt.setText("执到宝通用券");
        }

        sub.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking does not dismiss the dialog; the listener decides whether to close it.
                // With no listener set, the click does nothing.
                if (mSubmitButtonListener != null) {
                    mSubmitButtonListener.onClick(ScanCouponDialog.this, BUTTON_SUBMIT);
                }

            }
        });
    }

    public ScanCouponDialog setCouponDetail(ScanCoupon detail) {
        mDetail = detail;
        return this;
    }

    public ScanCouponDialog setSubmitButton(CharSequence text,
                                                  DialogInterface.OnClickListener listener) {
        mNegativeButtonText = text;
        mSubmitButtonListener = listener;
        return this;
    }
}
