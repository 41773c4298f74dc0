/*
 * Shows an untitled, transparent-backed dialog with a server-supplied image captcha, a text field
 * and two buttons. The captcha is fetched when the dialog is created and again each time the image
 * is tapped. Each successful fetch stores the image's id for callers to read through getImgId.
 * Callers attach listeners and an optional content view with the chained setters, and these must
 * be set before the dialog is first shown, because initView reads them only once during onCreate.
 */
package com.quavonex.zdbmerchant.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgCodeDialog extends AlertDialog {
    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    public EditText messageTxt;
    private View mView;
    ImageView imgCode;
    private View mContentView;
    private Context context;
    /**
     * Invoked with the dialog and BUTTON_POSITIVE; the positive button does not dismiss the
     * dialog, so this listener decides whether to close it.
     */
    private OnClickListener mPositiveButtonListener;
    private OnClickListener mNegativeButtonListener;
    /**
     * Stays null until the first successful fetch, then is replaced on each later success, so it
     * matches the most recently loaded image.
     */
    String imgId;

    public ImgCodeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_img_code, null);

        setContentView(mView);
        initView();
    }

    protected void initView() {
        messageTxt = (EditText) mView.findViewById(R.id.message);
        imgCode = (ImageView) mView.findViewById(R.id.img_code);
        // Starts the first async captcha fetch; the ImageView is filled later on the response
        // callback.
        loadImgCode();


        Button positiveButton = (Button) mView.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) mView.findViewById(R.id.negativeButton);

        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImgCode();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(ImgCodeDialog.this, BUTTON_POSITIVE);
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the positive button, this one closes the dialog before notifying the
                // caller.
                dismiss();
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(ImgCodeDialog.this, BUTTON_NEGATIVE);
                }
            }
        });

        // init content
        if (mContentView != null) {
            ViewGroup content = (ViewGroup) mView.findViewById(R.id.content_layout);
            content.removeAllViews();
            content.addView(mContentView);
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Sets the dialog width to four fifths of the screen width, e.g. 1080 px wide gives 864
        // px.
        layoutParams.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 4.0F / 5.0F);

        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_window_animation);

    }

    /**
     * Posts to the captcha endpoint with no parameters and handles the JSON reply asynchronously;
     * a failed request only shows a toast, leaving the previous image and id in place.
     */
    private void loadImgCode() {
        HttpUtil.post(context, "http://merchant.example/m-manager//imageCode/getImageCode.do", null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context, "获取图片验证码失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                // Only HTTP 200 is parsed; status 0 in the body means success, and any other
                // status shows the server's errMsg.
                if (i == 200) {
                    try {
                        JSONObject jb = new JSONObject(s);
                        int status = jb.optInt("status");
                        String errMsg = jb.optString("errMsg");

                        if (status == 0) {
                            JSONObject result = jb.optJSONObject("result");
                            imgId = result.optString("id");

                            String path = result.optString("path");
                            // The returned path is relative and is appended to ActionURL.URL_IMAGE
                            // before Picasso loads it into the captcha view.
                            Picasso.with(context).load(ActionURL.URL_IMAGE + path).into(imgCode);
                        }else{
                            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, so the image and id stay as they were.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public String getImgId(){
        return imgId;
    }


    @Override
    public void setView(View contentView) {
        this.mContentView = contentView;

    }

    public ImgCodeDialog setPositiveButton(CharSequence text, OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;

        return this;
    }

    public ImgCodeDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    /**
     * Does nothing until onCreate has bound messageTxt, so call it after show.
     */
    public void showKeyboard() {
        if (messageTxt != null) {
            //设置可获得焦点
            messageTxt.setFocusable(true);
            messageTxt.setFocusableInTouchMode(true);
            //请求获得焦点
            messageTxt.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) messageTxt.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(messageTxt, 0);
        }
    }
}
