package com.quavonex.zdbmerchant.view.datechoose;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * A DatePickerDialog that keeps a fixed title and uses custom confirm and cancel labels.
 */
public class MyDatePickerDialog extends DatePickerDialog{

	@SuppressWarnings("deprecation")
	public MyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		setTitle("选择日期");
		// Passing this sends the confirm press through DatePickerDialog's own click handling,
		// which reports the date to callBack. A null listener on the cancel button just closes the
		// dialog.
		setButton("确定", this);
		setButton2("取消", (DialogInterface.OnClickListener)null);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		super.onDateChanged(view, year, monthOfYear, dayOfMonth);
		// Re-applies the fixed title after the superclass has handled each date change.
		setTitle("选择日期");
	}
	
	/**
	 * The empty body means the superclass's onStop handling does not run.
	 */
	@Override
	protected void onStop() {
	}
}
