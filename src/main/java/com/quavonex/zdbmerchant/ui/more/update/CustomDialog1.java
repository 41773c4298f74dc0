/*
 * Provides a dialog with a title, a message or a custom view, and up to two buttons, set up
 * through chained setters before it is shown. The setters only store text, listeners and flags in
 * fields, and initView reads them when onCreate runs, so they must be called before the dialog is
 * first created. A button with no text is hidden, and the other then gets the single-button
 * background. When the flag passed to the constructor is set, the positive button stays hidden and
 * Back exits the whole app.
 */
package com.quavonex.zdbmerchant.ui.more.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

/**
 内容自定义的Dialog
 */
public class CustomDialog1 extends Dialog {
	private LinearLayout mLinearOkAndCancel;
	private CharSequence mTitleText;
	private CharSequence mMessageText;
	private View mView;
	private View mContentView;
	/**
	 * Set by setAllButtonGone; hides the whole button row.
	 */
	private boolean isAllButtonGone;

	/**
	 * These values are passed as the which argument to the listeners so a shared listener can tell
	 * the two buttons apart.
	 */
	public static final int BUTTON_POSITIVE = 0;
	public static final int BUTTON_NEGATIVE = 1;
	private DialogInterface.OnClickListener mPositiveButtonListener;
	private DialogInterface.OnClickListener mNegativeButtonListener;
	private CharSequence mPositiveButtonText;
	private CharSequence mNegativeButtonText;
	/**
	 * When true, the dialog cannot be dismissed with Back; the user must use the negative button
	 * or leave the app.
	 */
	private boolean flag;
	private Context context;
	
	public CustomDialog1(Context context) {
		super(context);
		this.context = context;
	}	
	public CustomDialog1(Context context,boolean flag) {
		super(context);
		this.flag = flag;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before content is set, so this runs ahead of
		// super.onCreate and setContentView; the transparent background lets the layout's own
		// shape show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom, null);
		setContentView(mView);
		initView();
	}

	protected void initView() {
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText(mTitleText);
		TextView message = (TextView) mView.findViewById(R.id.message);
		message.setText(mMessageText);
		mLinearOkAndCancel = (LinearLayout) findViewById(R.id.ll_ok_cacel);
		Button positiveButton = (Button) mView.findViewById(R.id.positiveButton);
		Button negativeButton = (Button) mView.findViewById(R.id.negativeButton);
		// A positive button with text is shown, unless the flag hides it anyway; with no text it
		// is hidden and the negative button takes the single-button style.
		if (!TextUtils.isEmpty(mPositiveButtonText)) {
			positiveButton.setVisibility(View.VISIBLE);
			if(flag){
				positiveButton.setVisibility(View.GONE);
			}
			positiveButton.setText(mPositiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes before the listener runs, so the listener sees an already
					// dismissed dialog.
					dismiss();
					if (mPositiveButtonListener != null) {
						mPositiveButtonListener.onClick(CustomDialog1.this, BUTTON_POSITIVE);
					}
				}
			});
		} else {
			positiveButton.setVisibility(View.GONE);
			negativeButton.setBackgroundResource(R.drawable.btn_single_selector);
		}

		// Mirrors the positive logic: with no negative text the positive button takes the
		// single-button style.
		if (!TextUtils.isEmpty(mNegativeButtonText)) {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(mNegativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
							if (mNegativeButtonListener != null) {
								mNegativeButtonListener.onClick(CustomDialog1.this, BUTTON_NEGATIVE);
							}
						}
					});
		} else {
			positiveButton.setBackgroundResource(R.drawable.btn_single_selector);
			negativeButton.setVisibility(View.GONE);
		}

		// A custom view replaces whatever the content area held, including the message view if the
		// layout puts it there.
		if (mContentView != null) {
			ViewGroup contentLayout = (ViewGroup) mView.findViewById(R.id.content_layout);
			contentLayout.removeAllViews();
			contentLayout.addView(mContentView);
		}

		if (isAllButtonGone) {
			mLinearOkAndCancel.setVisibility(View.GONE);
		}
		
		// set Dialog width
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is 4/5 of the screen width: a 1080-pixel-wide screen gives 864 pixels; the
		// height is left as the layout decides.
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		/**
		 * 按照屏幕的尺寸的比例来的
		 */
		lp.width = (int) (width * 4f / 5f);
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.dialog_window_animation);
	}

	/**
	 * Must be called before the dialog is first shown, because the flag is only read in initView.
	 */
	public void setAllButtonGone() {
		isAllButtonGone = true;
	}

	public CustomDialog1 setTitle(String title) {
		mTitleText = title;
		return this;
	}

	public CustomDialog1 setMsg(CharSequence message) {
		mMessageText = message;
		return this;
	}

	/**
	 * Unlike the other setters this one does not return the dialog, so it cannot be chained.
	 */
	public void setView(View view) {
		mContentView = view;
	}

	@Deprecated
	public void setMessage(CharSequence message) {
		mMessageText = message;
	}

	public CustomDialog1 setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
		return this;
	}

	public CustomDialog1 setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mNegativeButtonText = text;
		mNegativeButtonListener = listener;
		return this;
	}

	/**
	 * 返回键点击事件
	 */
	@Override
	public void onBackPressed() {
		// With the flag set, Back closes the whole app through AppManager instead of the dialog.
		if(flag){
			AppManager.getAppManager().AppExit(context);
		}else{
			super.onBackPressed();
		}		
	}
}
