/*
 * A titled dialog with two options whose text and listeners are set through chained setters before
 * it is shown. initView reads them once, in onCreate. The window is sized to 80 percent of the
 * screen width and uses the dialog_select layout. An empty label falls back to a default Chinese
 * label. Either option dismisses the dialog and then calls its listener with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE.
 */
package com.quavonex.zdbmerchant.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;

public class AvatorDialog extends AlertDialog{

	private CharSequence mTitle;
	private CharSequence mPositiveButtonText;
	private CharSequence mNegativeButtonText;
	private OnClickListener mPositiveButtonListener;
	private OnClickListener mNegativeButtonListener;
	public AvatorDialog(Context context) {
		super(context);
	}

	private View mView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams l = null;
		Window w = getWindow();
		l = w.getAttributes();
		// 4.0/5 is 80 percent, so a 1080-pixel-wide display gives 864 pixels.
		int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels*4.0f/5.0f);
		l.width = width;
		w.setAttributes(l);
		w.setWindowAnimations(R.style.dialog_window_animation);
		mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select, null);
		setContentView(mView);
		initView();
	}
	
	public void initView(){
		TextView titleTxt = (TextView) mView.findViewById(R.id.title_text);
		// If setTitle was never called, mTitle is null, and TextView.setText(null) shows empty
		// text.
		titleTxt.setText(mTitle);
		TextView activityTxt = (TextView) mView.findViewById(R.id.layout_photo);
		TextView consumerTxt = (TextView) mView.findViewById(R.id.layout_choose);
		// TextUtils.isEmpty is true for both null and "", so a label that was never set or set to
		// empty uses the default text.
		if(!TextUtils.isEmpty(mPositiveButtonText)){
			activityTxt.setText(mPositiveButtonText);
		}else{
			activityTxt.setText("活动赠送");
		}
		activityTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(mPositiveButtonListener!=null){
					mPositiveButtonListener.onClick(AvatorDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		
		if(!TextUtils.isEmpty(mNegativeButtonText)){
			consumerTxt.setText(mNegativeButtonText);
		}else{
			consumerTxt.setText("消费者购买");
		}
		consumerTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(mNegativeButtonListener!=null){
					mNegativeButtonListener.onClick(AvatorDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});
	}
	
	/**
	 * An overload taking String that only stores the text for the custom title view. A String
	 * argument selects it over Dialog.setTitle(CharSequence), and the window title stays untouched
	 * because onCreate removes it.
	 */
	public AvatorDialog setTitle(String title){
		mTitle = title;
		return this;
	}
	
	public AvatorDialog setPositiveButton(CharSequence text, OnClickListener onClickListener){
		mPositiveButtonText = text;
		mPositiveButtonListener = onClickListener;
		return this;
	}
	
	public AvatorDialog setNegativeButton(CharSequence text, OnClickListener onClickListener){
		mNegativeButtonText = text;
		mNegativeButtonListener = onClickListener;
		return this;
	}
}
