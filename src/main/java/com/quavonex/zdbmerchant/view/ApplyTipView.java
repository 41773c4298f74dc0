/*
 * Inflates view_apply_tip into itself and makes its applyForMerchant button start
 * ApplyStep1Activity with no extras.
 */
package com.quavonex.zdbmerchant.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.ui.merchantApply.ApplyStep1Activity;

public class ApplyTipView extends LinearLayout {

	private Context context;
	private View layout;

	public ApplyTipView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// Passing this as root attaches the inflated views as children, so the returned layout is
		// this view itself and findViewById searches them.
		layout = LayoutInflater.from(context).inflate(R.layout.view_apply_tip, this);
		layout.findViewById(R.id.applyForMerchant).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, ApplyStep1Activity.class));
			}
		});
	}
}
