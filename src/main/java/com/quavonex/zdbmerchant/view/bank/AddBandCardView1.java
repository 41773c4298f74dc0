/*
 * The first step of a bank-card entry flow, built as a LinearLayout that inflates its own layout
 * and wires two actions. The card-number field is handed to NumAddSpaceUtil for formatting. The
 * save button passes the trimmed field text to the hosting AddBankCardActivity, and the list link
 * opens SupportCradListAvtivity. The view must be built with that activity as its context.
 */
package com.quavonex.zdbmerchant.view.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.AddBankCardActivity;
import com.quavonex.zdbmerchant.activity.SupportCradListAvtivity;
import com.quavonex.zdbmerchant.util.NumAddSpaceUtil;

@SuppressLint("NewApi")
public class AddBandCardView1 extends LinearLayout {
	private Context context;
	private EditText cardNumEdt;
	private TextView cradListTxt;
	private Button saveBtn;
	public AddBandCardView1(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public void initView(){
		// Inflating with a null parent drops the layout root's own params, so the view is added
		// with explicit MATCH_PARENT params.
		View view = LayoutInflater.from(context).inflate(R.layout.view_add_band_crad1,null);
		this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		cardNumEdt = (EditText) view.findViewById(R.id.card_num_edt);
		cradListTxt = (TextView) view.findViewById(R.id.crad_list_txt);
		new NumAddSpaceUtil().bankCardNumAddSpace(cardNumEdt);
		saveBtn = (Button) view.findViewById(R.id.save);
		// The cast below throws ClassCastException on click unless the context is an
		// AddBankCardActivity. trim() strips only leading and trailing whitespace, not characters
		// inside the number.
		saveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((AddBankCardActivity)context).writeBandCard(cardNumEdt.getText().toString().trim());
			}
		});
		
		cradListTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,SupportCradListAvtivity.class));
			}
		});
	}
}
