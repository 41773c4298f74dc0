/*
 * Edits the exchange rule text and hands it back to the caller. The field starts from the "rule"
 * extra, or from the CONTENT extra when that is non-empty. Saving returns the text under DATA with
 * RESULT_OK and closes the screen.
 */
package com.quavonex.zdbmerchant.ui.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

public class ExchangeDescribeActivity extends BaseActivity {

	public static final String DATA = "data";
	public static final String CONTENT="content";
	
	private EditText describeEdt;
	private TextView saveTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_desc);
		
		describeEdt = (EditText) findViewById(R.id.et_product_describe);
		describeEdt.setText(getIntent().getStringExtra("rule"));
		

		saveTxt = (TextView) findViewById(R.id.tv_save);
		saveTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dataStr = describeEdt.getText().toString();
				// Empty text is refused with a toast, so the caller never receives an empty rule
				// this way.
				if(TextUtils.isEmpty(dataStr)){
					Toast.makeText(ExchangeDescribeActivity.this, "请输入兑换规则", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra(DATA, dataStr);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		String content = getIntent().getStringExtra(CONTENT);
		if(!TextUtils.isEmpty(content)){
			// This runs after the "rule" extra is applied, so a non-empty CONTENT overrides it.
			describeEdt.setText(content);
		}
	}

}
