/*
 * Provides a borderless text-entry dialog that is 80% of the screen wide, with an editable message
 * field and positive and negative buttons. Clicks on the buttons go to listeners given through the
 * chained setters. onCreate inflates the layout and calls initView, which binds the field, wires
 * the buttons and swaps in a custom view if setView was called first. Callers read the entry
 * through the public messageTxt field and can call showKeyboard once the dialog is showing.
 */
package com.quavonex.zdbmerchant.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.quavonex.zdbmerchant.R;

/**
 * 自定义对话框，支持多内容显示
 */
public class UnitInputDialog extends AlertDialog {
    private View mView;

    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private View mContentView;
    /**
     * Stays null until onCreate runs, so reading it or calling showKeyboard before show() finds
     * nothing.
     */
    public EditText messageTxt;

    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;

    private Context context;

    public UnitInputDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and background are set before super.onCreate so they apply before any
        // content is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);

           mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_unit, null);

        setContentView(mView);

        initView();
    }

     protected void initView(){
        messageTxt = (EditText) mView.findViewById(R.id.message);
         Button positiveButton = (Button) mView.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) mView.findViewById(R.id.negativeButton);


        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The positive button leaves the dialog open, so closing it after checking the
                // input is up to the listener.
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(UnitInputDialog.this, BUTTON_POSITIVE);
                }

            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // The negative button dismisses first and then notifies the listener, so the
                // listener sees a dialog that is already dismissed.
                dismiss();


                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(UnitInputDialog.this, BUTTON_NEGATIVE);
                }

            }
        });

        // A view handed to setView replaces every child of the content area. Because this runs
        // once from onCreate, only a view set before the dialog is created is used.
        if (mContentView != null) {
            ViewGroup content = (ViewGroup) mView.findViewById(R.id.content_layout);
            content.removeAllViews();
            content.addView(mContentView);
        }

        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // 80% of the screen width, e.g. 1080 * 4 / 5 = 864 pixels.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 4.0f / 5.0f);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_window_animation);
    }


    @Override
    public void setView(View view) {
        // Kept here instead of being passed to AlertDialog, so the layout's own content area hosts
        // the view during initView.
        mContentView = view;

    }




    public UnitInputDialog setPositiveButton(CharSequence text,
                                               DialogInterface.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public UnitInputDialog setNegativeButton(CharSequence text,
                                               DialogInterface.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    public void showKeyboard(){
        if (messageTxt != null) {
            messageTxt.setFocusable(true);
            messageTxt.setFocusableInTouchMode(true);
            messageTxt.requestFocus();
            InputMethodManager imm = (InputMethodManager) messageTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The field is made focusable and given focus first, so the soft keyboard opens for
            // it.
            imm.showSoftInput(messageTxt, 0);
        }
    }
}
