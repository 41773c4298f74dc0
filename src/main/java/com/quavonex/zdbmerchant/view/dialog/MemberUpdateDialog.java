/*
 * Shows an untitled dialog with one image and a submit button. The image resource is chosen
 * through setImg and applied once in onCreate, so it must be set before the dialog is shown.
 * Pressing submit dismisses the dialog and then notifies the listener given to setPositiveButton.
 */
package com.quavonex.zdbmerchant.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quavonex.zdbmerchant.R;

public class MemberUpdateDialog extends AlertDialog {
    private View mView;
    private OnClickListener mPositiveButtonListener;
    /**
     * Holds a drawable resource id rather than text; it is read only once, when initView runs.
     */
    int imgId;

    public MemberUpdateDialog(Context context) {
        super(context);
    }

    public MemberUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public MemberUpdateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_member_update, null);

        setContentView(mView);
        initView();
    }

    public void  initView(){
        Button submit=(Button)mView.findViewById(R.id.submit);
        ImageView iv_member=(ImageView)mView.findViewById(R.id.iv_member);
        iv_member.setImageResource(imgId);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPositiveButtonListener != null) {
                    // BUTTON_POSITIVE here is the constant inherited from the dialog interface,
                    // since this class declares none of its own.
                    mPositiveButtonListener.onClick(MemberUpdateDialog.this, BUTTON_POSITIVE);
                }
            }
        });
    }

    public MemberUpdateDialog setImg(int imgId){
        this.imgId=imgId;
        return this;
    }



    /**
     * The text argument is accepted but not used; only the listener is stored.
     */
    public MemberUpdateDialog setPositiveButton(CharSequence text, OnClickListener listener) {

        mPositiveButtonListener = listener;

        return this;
    }

}
