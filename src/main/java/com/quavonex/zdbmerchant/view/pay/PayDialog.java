/*
 * Presents a full-width password-entry panel pinned to the bottom of the screen and hands the
 * finished password to a CallBack. onCreate builds a PasswordView in code and then wires its three
 * controls. Completed entry calls CallBack.finish with the entered string, and the close icon
 * dismisses the dialog. The forgot-password link dismisses the dialog and then opens
 * ForGetPwdActivity.
 */
package com.quavonex.zdbmerchant.view.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.ForGetPwdActivity;

public class PayDialog extends Dialog {
    private Context context;
    /**
     * Called without a null check when entry completes, so every constructor needs a non-null
     * callback.
     */
    private CallBack callBack;

    public PayDialog(Context context, CallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
    }

    public PayDialog(Context context, int theme, CallBack callBack) {
        super(context, theme);
        this.context = context;
        this.callBack = callBack;
    }

    protected PayDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener, CallBack callBack) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.callBack = callBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);
        final PasswordView pwdView = new PasswordView(context);

        setContentView(pwdView);

        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width combined with bottom gravity makes the panel sit along the bottom
        // edge.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels);


        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_window_animation);
        window.setGravity(Gravity.BOTTOM);


        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {

                // The dialog stays open after the callback, so dismissing it, for example once the
                // password is checked, is the caller's job.
                callBack.finish(pwdView.getStrPassword());
            }
        });
        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }
        });
        pwdView.getForgetTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
                // Dismissed before the activity starts, so the panel is already gone when the user
                // comes back.
                PayDialog.this.context.startActivity(new Intent(context, ForGetPwdActivity.class));

            }
        });

    }

    public interface CallBack {
        void finish(String password);
    }

}
