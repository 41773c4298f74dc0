/*
 * Shows a borderless dialog built from a fixed layout, with a title, a message, up to two buttons
 * and an optional custom view that replaces the content area. The setters only store values in
 * fields, and `onCreate` reads them all once through `initView`, so callers must set everything
 * before the dialog is first shown. Values changed after that do not reach the views through this
 * class. Each button dismisses the dialog before calling its listener with this dialog and this
 * class's own button constant.
 */
package com.quavonex.zdbmerchant.widget;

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

public class CustomDialog extends Dialog {

    private View mContentView;
    private View mView;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;
    /**
     * Set through `setAllButtonGone`; when true, `initView` hides the whole button row, whatever
     * button texts were given.
     */
    private boolean isAllButtonGone;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private LinearLayout mLinearOkAndCancel;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so this comes
        // before `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        // A zero colour is fully transparent, so only the inflated layout's own background is
        // drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);

        mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_custom, null);
        setContentView(mView);
        initView();
    }

    protected void initView() {
        //标题
        TextView mTitleTxt = (TextView) mView.findViewById(R.id.title);
        mTitleTxt.setText(mTitle);
        //message
        TextView mMessageTxt = (TextView) mView.findViewById(R.id.message);
        mMessageTxt.setText(mMessage);
        //确定、取消布局
        mLinearOkAndCancel = (LinearLayout) findViewById(R.id.ll_ok_cacel);
        Button mPositiveButton = (Button) mView.findViewById(R.id.positiveButton);
        Button mNegativeButton = (Button) mView.findViewById(R.id.negativeButton);
        // 确定
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            mPositiveButton.setVisibility(View.VISIBLE);
            mPositiveButton.setText(mPositiveButtonText);
            mPositiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs with the dialog already closing,
                    // even if the listener throws.
                    dismiss();
                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick(CustomDialog.this,
                                BUTTON_POSITIVE);
                    }
                }
            });
        } else {
            // With the positive button gone, the negative button is the only one left and takes
            // the single-button background.
            mPositiveButton.setVisibility(View.GONE);
            mNegativeButton.setBackgroundResource(R.drawable.btn_single_selector);
        }
        // 取消
        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            mNegativeButton.setVisibility(View.VISIBLE);
            mNegativeButton.setText(mNegativeButtonText);
            mNegativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick(CustomDialog.this,
                                BUTTON_NEGATIVE);
                    }
                }
            });
        } else {
            // Mirror of the positive case: a lone positive button gets the single-button
            // background.
            mPositiveButton.setBackgroundResource(R.drawable.btn_single_selector);
            mNegativeButton.setVisibility(View.GONE);
        }
        // 用自定义View替换内容区域
        if (mContentView != null) {
            ViewGroup contentLayout = (ViewGroup) mView
                    .findViewById(R.id.content_layout);
            // Any views the layout placed in the content area are removed, so the custom view
            // fills it alone; `addView` throws if that view already has a parent.
            contentLayout.removeAllViews();
            contentLayout.addView(mContentView);
        }

        if (isAllButtonGone) {
            mLinearOkAndCancel.setVisibility(View.GONE);
        }
        Window win = getWindow();
        WindowManager.LayoutParams p = win.getAttributes();
        int widthuPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        // The window is four fifths of the screen width, for example 1080 pixels gives 864.
        p.width = (int) (4.0f * widthuPixels / 5.0f);
        win.setAttributes(p);
        win.setWindowAnimations(R.style.dialog_window_animation);
    }

    public void setAllButtonGone() {
        isAllButtonGone = true;
    }

    /**
     * This overload is chosen only for a `String` argument; a non-`String` `CharSequence` resolves
     * to `Dialog.setTitle`, which does not fill `mTitle`.
     */
    public CustomDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CustomDialog setMsg(CharSequence message) {
        mMessage = message;
        return this;
    }

    /**
     * Not chainable, unlike the other setters; the view replaces the content area only if set
     * before the first show.
     */
    public void setView(View view) {
        mContentView = view;
    }

    @Deprecated
    public void setMessage(CharSequence msg) {
        mMessage = msg;
    }

    /**
     * An empty or null text hides the positive button; the listener may be null, and the button
     * then only dismisses.
     */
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
}
