/*
 * Shows one account entry's amounts, parties and coupon details in a custom AlertDialog. The
 * caller sets the data with setAccountDetail, and optionally a close listener with
 * setNegativeButton, before showing. Both setters return the dialog for chaining. onCreate sizes
 * the window and inflates the layout, then initView fills every field from mDetail. Amounts use
 * two decimals, and deductions show a leading minus with green text.
 */
package com.quavonex.zdbmerchant.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.AccountDetail;

import java.text.DecimalFormat;

public class AccountDetailDialog extends AlertDialog{

	private DialogInterface.OnClickListener mNegativeButtonListener;
	private CharSequence mNegativeButtonText;
	/**
	 * Must be set through setAccountDetail before the dialog is shown, because initView uses it
	 * without a null check.
	 */
	AccountDetail mDetail;
	public AccountDetailDialog(Context context) {
		super(context);
	}

	private View mView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams l = null;
		Window w = getWindow();
		l = w.getAttributes();
		// Width is 4.5/5, or 90 percent of the screen width, so a 1080-pixel-wide display gives
		// 972 pixels.
		int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels*4.5f/5.0f);
		l.width = width;
		w.setAttributes(l);
		w.setWindowAnimations(R.style.dialog_window_animation);
		mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_account, null);
		setContentView(mView);
		initView();
	}
	
	@SuppressLint("NewApi")
	public void initView(){
		ImageView closeImg = (ImageView) mView.findViewById(R.id.iv_close);
		TextView moneyTxt = (TextView) mView.findViewById(R.id.money_txt);
		TextView tongbaoTxt = (TextView) mView.findViewById(R.id.tongbao_txt);
		TextView couponTxt = (TextView) mView.findViewById(R.id.coupon_txt);
		TextView shouruTxt = (TextView) mView.findViewById(R.id.shouru_txt);
		TextView ruzhangTxt = (TextView) mView.findViewById(R.id.ruzhang_txt);
		TextView profitTxt = (TextView) mView.findViewById(R.id.profit_txt);
		TextView balanceTxt = (TextView) mView.findViewById(R.id.balance_txt);
		TextView playTxt = (TextView) mView.findViewById(R.id.play_txt);
		TextView dateTxt = (TextView) mView.findViewById(R.id.date_txt);
		TextView orderTxt = (TextView) mView.findViewById(R.id.order_txt);
		TextView couponNameTxt = (TextView) mView.findViewById(R.id.couponname_txt);
		TextView couponTypeTxt = (TextView) mView.findViewById(R.id.couponType_txt);
		TextView poundageTxt = (TextView) mView.findViewById(R.id.poundage_txt);
		TextView voucherTxt = (TextView) mView.findViewById(R.id.voucher_txt);
		
		// Always two decimals and no grouping: 12.5 gives "12.50", 3 gives "3.00" and 1234.5 gives
		// "1234.50".
		DecimalFormat df = new DecimalFormat("0.00");
		moneyTxt.setText(df.format(mDetail.getTotalAmount()));
		tongbaoTxt.setText(mDetail.getTongbao());
		couponTxt.setText(mDetail.getCostPrice());
		shouruTxt.setText(df.format(mDetail.getActualAmount()));
		ruzhangTxt.setText(df.format(mDetail.getDaozhangAmount()));
		
		// The span covers all but the last character "元". For a profit of 5, the text "-5.00元" has
		// length 6 and indices 0–4 ("-5.00") turn green.
		SpannableString str = new SpannableString("-"+df.format(mDetail.getProfitsAmount())+"元");
		ForegroundColorSpan fgSpan = new ForegroundColorSpan(Color.parseColor("#06bc35"));
		str.setSpan(fgSpan, 0, str.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		profitTxt.setText(str);
		
		balanceTxt.setText(df.format(mDetail.getNowBalance())+"元");
		playTxt.setText(mDetail.getUsername());
		dateTxt.setText(mDetail.getCreateTime());
		orderTxt.setText(mDetail.getOrdersNumber());
		
        if (!TextUtils.isEmpty(mDetail.getCouponsName())) {
        	couponNameTxt.setVisibility(View.VISIBLE);
        	couponTypeTxt.setVisibility(View.VISIBLE);
		}else{
			couponNameTxt.setVisibility(View.GONE);
        	couponTypeTxt.setVisibility(View.GONE);
		}
		
		if(mDetail.getCouponsTest() != 0) {
			voucherTxt.setText("-"+df.format(mDetail.getCouponsTest())+"元");
		}else {
			voucherTxt.setText("-0.00元");
		}
		
		// The total is the two rates formatted together, while the breakdown appended below uses
		// their plain values. With rates 1.5 and 0.3 the text is "-1.80元(通用券1.5元，券0.3元)", with
		// only "-1.80" in green.
		SpannableString str1 = new SpannableString("-"+ df.format(mDetail.getTongbaoRate()+mDetail.getCouponsRate())+"元");
		ForegroundColorSpan fgSpan1 = new ForegroundColorSpan(Color.parseColor("#06bc35"));
		str1.setSpan(fgSpan1, 0, str1.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// TextUtils.concat keeps str1's color span in the combined text.
		poundageTxt.setText(TextUtils.concat(str1, "(通用券"+mDetail.getTongbaoRate()+"元，券"+mDetail.getCouponsRate()+"元)"));
		
		// Parsed on every call, even when the coupon name is empty, so the value must be a numeric
		// string: parseDouble throws on null or non-numeric text.
		String c = df.format(Double.parseDouble(mDetail.getCouponsFvalue()));
		 
		
		SpannableString str2 = new SpannableString("券        名："+mDetail.getCouponsName()+"+"+c+"元");
		ForegroundColorSpan fgSpan2 = new ForegroundColorSpan(Color.parseColor("#fd5e72"));
		str2.setSpan(fgSpan2, str2.length()-c.length()-2, str2.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		couponNameTxt.setText("券        名："+mDetail.getCouponsName());
		// Codes 1–7 and 9 map to labels. Any other code, 8 included, leaves the text the layout
		// defines.
		if(mDetail.getType() == 1) {
			couponTypeTxt.setText("券  类  型： 折扣券");
		}else if(mDetail.getType() ==2){
			couponTypeTxt.setText("券  类  型： 立减券");
		}else if(mDetail.getType() ==3){
			couponTypeTxt.setText("券  类  型： 商品券");
		}else if(mDetail.getType() ==4){
			couponTypeTxt.setText("券  类  型： 消费券");
		}else if(mDetail.getType() ==5){
			couponTypeTxt.setText("券  类  型： 福利券");
		}else if(mDetail.getType() ==6){
			couponTypeTxt.setText("券  类  型： 代金券");
		}else if(mDetail.getType() ==7){
			couponTypeTxt.setText("券  类  型： 入场券");
		}else if(mDetail.getType() ==9){
			couponTypeTxt.setText("券  类  型： 执到宝通用券");
		}
		
		// Closing dismisses first and then reports BUTTON_NEGATIVE to the listener set through
		// setNegativeButton, if there is one.
		closeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(mNegativeButtonListener!=null){
					mNegativeButtonListener.onClick(AccountDetailDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});
	}
	
	public AccountDetailDialog setAccountDetail(AccountDetail detail){
		this.mDetail = detail;
		return this;
	}
	
	public AccountDetailDialog setNegativeButton(CharSequence text, OnClickListener onClickListener){
		mNegativeButtonText = text;
		mNegativeButtonListener = onClickListener;
		return this;
	}
}
