/*
 * Builds a borderless message dialog that is 80% of the screen wide, with a title, a message, an
 * optional custom content view and up to two buttons. The chained setters only store values, and
 * initView applies them once from onCreate, so everything must be set before show(). A button
 * appears only when its text is non-empty, and when just one button remains it takes the
 * single-button background. The flag given to the constructor turns the dialog into a blocking
 * prompt: the positive button is hidden, and Back exits the app through AppManager instead of
 * closing the dialog.
 */
package com.quavonex.zdbmerchant.view.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.AppManager;

public class CustomDialog extends Dialog {
    private View mView;
    private LinearLayout mLinearOkAndCancel;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private View mContentView;

    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;

    private Context context;



    /**
     * Set only by the two-argument constructor and false otherwise.
     */
    private  boolean flag ;

    /**
     * When true, initView hides the whole button row at the end, overriding the visibility set for
     * each button.
     */
    private boolean isAllButtonGone;

    /**
     * 隐藏YesAndCancel 两个按钮
     */
    public void setAllButtonGone()
    {
        isAllButtonGone = true;

    }



    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(Context context,boolean flag ) {
        super(context);
        this.flag = flag;
        this.context = context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);



        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom, null);

        setContentView(mView);

        initView();
    }

    protected void initView()
    {
        ((TextView) mView.findViewById(R.id.title)).setText(mTitle);
        ((TextView) mView.findViewById(R.id.message)).setText(mMessage);


        //Button Initialization
        mLinearOkAndCancel = (LinearLayout) findViewById(R.id.ll_ok_cacel);
        Button positiveButton = (Button) mView.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) mView.findViewById(R.id.negativeButton);

        // The text decides visibility. With positive text and no negative text, the negative
        // button is hidden and the positive one gets the single-button background further down.
        if(!TextUtils.isEmpty(mPositiveButtonText)){
            positiveButton.setVisibility(View.VISIBLE);//显示按钮
            // In flag mode the positive button stays hidden, even though its text and listener are
            // still applied.
            if(flag)
                positiveButton.setVisibility(View.GONE);


            positiveButton.setText(mPositiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Both buttons dismiss before notifying their listener, so a listener cannot
                    // keep the dialog open.
                    CustomDialog.this.dismiss();

                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick(CustomDialog.this, BUTTON_POSITIVE);
                    }

                }
            });


        }else {
            //想应用另一种风格
            positiveButton.setVisibility(View.GONE);
            // With no positive button, the negative one is restyled to fill the row on its own.
            negativeButton.setBackgroundResource(R.drawable.btn_single_selector);
        }

        if(!TextUtils.isEmpty(mNegativeButtonText)){
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(mNegativeButtonText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.this.dismiss();

                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick(CustomDialog.this, BUTTON_NEGATIVE);
                    }
                }
            });
        }else {
            // The mirror case: with no negative text, the positive button fills the row alone.
            positiveButton.setBackgroundResource(R.drawable.btn_single_selector);
            negativeButton.setVisibility(View.GONE);
        }

        // A view from setView replaces all children of the content area.
        if (mContentView != null) {
            ViewGroup content = (ViewGroup) mView.findViewById(R.id.content_layout);
            content.removeAllViews();
            content.addView(mContentView);
        }

        // Checked after both buttons are configured, so hiding the row wins over the visibility
        // set for each button.
        if(isAllButtonGone)
        {
            mLinearOkAndCancel.setVisibility(View.GONE);
        }
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Width example: 1080 * 4 / 5 = 864 pixels.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 4.0f / 5.0f);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_window_animation);
    }





    /**
     * This overloads Dialog.setTitle instead of overriding it, so only String arguments are stored
     * for the layout title. The value is read once in initView.
     */
    public CustomDialog setTitle(String message) {
        mTitle = message;
        return this;
    }



    public CustomDialog setMsg(CharSequence message) {
        mMessage = message;
        return this;
    }

    public void setView(View view) {
        mContentView = view;
    }

    /**
     * Same effect as setMsg, but it does not return the dialog for chaining.
     */
    @Deprecated
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public CustomDialog setPositiveButton(CharSequence text,
                                          DialogInterface.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence text,
                                          DialogInterface.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }


    @Override
    public void onBackPressed() {
            // In flag mode Back exits the whole app. Otherwise the default runs, which cancels the
            // dialog when it is cancelable.
            if(flag) {
                AppManager.getAppManager().AppExit(context);

            }
        else {
            super.onBackPressed();
        }

    }


}
