/*
 * Shows a full-width dialog pinned to the bottom of the screen, offering three payment methods and
 * a submit button. Tapping a method row marks its toggle icon as the only selected one and calls
 * that method's listener with its PAY_ constant, while submit calls its listener with
 * BUTTON_SUBMIT. Listeners and an optional content view must be set before the dialog is shown,
 * since initView reads them once in onCreate. The flag given to the constructor changes the back
 * button from closing the dialog to calling AppManager's AppExit.
 */
package com.quavonex.zdbmerchant.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.AppManager;

public class PaymentDialog extends Dialog{
    /**
     * These values are passed as the `which` argument to the listeners, so callers tell the method
     * apart by value, not by listener.
     */
    public static final int PAY_UNION = 1;
    public static final int PAY_ALI = 2;
    public static final int PAY_WEIXIN = 3;
    public static final int BUTTON_PAY = 0;
    public static final int BUTTON_SUBMIT = 4;
    private View mView;
    private View mContentView;
    private Context context;
    /**
     * Lists every toggle icon, so changeToggleBtnState can clear all but the chosen one.
     */
    private int[] toggleBtnIds = new int[]{R.id.aliPayToggleBtn, R.id.unionToggleBtn, R.id.wenxinToggleBtn};
    private OnClickListener mUnionPayLayoutListener,mAliPayLayoutListener,mWeiXinLayoutListener,mSubmitButtonListener;
    private boolean isAllButtonGone;
    /**
     * When true, back calls AppManager's AppExit instead of closing the dialog.
     */
    private boolean flag=false;

    public PaymentDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PaymentDialog(Context context, boolean flag) {
        super(context);
        this.flag=flag;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_payment, null);

        setContentView(mView);
        initView();
    }

    protected void initView() {
        LinearLayout aliPayLayout = (LinearLayout) mView.findViewById(R.id.aliPay);
        LinearLayout unionPayLayout = (LinearLayout) mView.findViewById(R.id.unionPay);
        LinearLayout wxPayLayout = (LinearLayout) mView.findViewById(R.id.weixin);

        Button submit=(Button)mView.findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubmitButtonListener != null) {
                    mSubmitButtonListener.onClick(PaymentDialog.this,BUTTON_SUBMIT);
                }
            }
        });

        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAliPayLayoutListener != null) {
                    // The selection icon changes only when a listener is set, so with no listener
                    // the row looks inert.
                    changeToggleBtnState(R.id.aliPayToggleBtn);
                    mAliPayLayoutListener.onClick(PaymentDialog.this,PAY_ALI);
                }
            }
        });
        unionPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnionPayLayoutListener != null) {
                    changeToggleBtnState(R.id.unionToggleBtn);
                    mUnionPayLayoutListener.onClick(PaymentDialog.this,PAY_UNION);
                }
            }
        });
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeiXinLayoutListener != null) {
                    changeToggleBtnState(R.id.wenxinToggleBtn);
                    mWeiXinLayoutListener.onClick(PaymentDialog.this,PAY_WEIXIN);
                }
            }
        });

        // init content
        if (mContentView != null) {
            // A view set through setView replaces the default content inside the content layout.
            ViewGroup contentLayout = (ViewGroup) mView.findViewById(R.id.content_layout);
            contentLayout.removeAllViews();
            contentLayout.addView(mContentView);
        }

        Window window = getWindow();
        int width=WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and wrapped height, together with bottom gravity, make the dialog sit along
        // the bottom edge.
        window.setLayout(width,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_window_animation);
    }

    public void setView(View contentView) {
        this.mContentView = contentView;

    }
    public PaymentDialog setSubmitButton( OnClickListener listener) {
        mSubmitButtonListener = listener;
        return this;
    }

    public PaymentDialog setAliPay(OnClickListener listener) {
        mAliPayLayoutListener = listener;
        return this;
    }

    public PaymentDialog setUnionPay(OnClickListener listener) {
        mUnionPayLayoutListener = listener;
        return this;
    }
    public PaymentDialog setWeixinPay(OnClickListener listener) {
        mWeiXinLayoutListener = listener;
        return this;
    }

    @Override
    public void onBackPressed() {
        if (flag){
            AppManager.getAppManager().AppExit(context);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Sets the selected icon on the toggle whose id matches and the unselected icon on the rest,
     * so at most one appears selected; an id not in toggleBtnIds clears all three.
     */
    private void changeToggleBtnState(int id) {
        for (int btnId : toggleBtnIds) {
            ((ImageView) findViewById(btnId)).setBackgroundResource(btnId == id ? R.mipmap.icon_selected : R.mipmap.icon_not_selected);
        }
    }
}
