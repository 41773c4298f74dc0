/*
 * Shows the withdrawn amount from the "money" string extra inside a success message, and finishes
 * when the submit button is tapped.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;

public class TiXianSuccessAcitvity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_success);
		// The amount is used exactly as the caller passed it, so "50.5" is shown as 成功申请提现：50.5元.
		String money = getIntent().getStringExtra("money");
		((TextView)findViewById(R.id.content_txt)).setText("成功申请提现："+money+"元");
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                finish();
			}
		});
	}
}
