/*
 * Lets the user edit a prize description, prefilled from the "event" extra. On save, non-empty
 * text is returned under DATA with result -1, which is Activity.RESULT_OK, and the screen closes;
 * empty text only shows a toast.
 */
package com.quavonex.zdbmerchant.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

public class EventDescribeActivity extends BaseActivity {
	private TextView saveTxt;
	private EditText describeEdt;
	/**
	 * Key of the returned text; EventAddActivity reads the same "data" string in onActivityResult.
	 */
	public static final String DATA = "data";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_desc);
		describeEdt = (EditText) findViewById(R.id.et_product_describe);
        describeEdt.setText(getIntent().getStringExtra("event"));
		saveTxt = (TextView) findViewById(R.id.tv_save);
		saveTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String describeStr = describeEdt.getText().toString();
				if (TextUtils.isEmpty(describeStr)) {
					Toast.makeText(EventDescribeActivity.this, "请输入产品描述", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra(DATA, describeStr);
					setResult(-1, intent);
					finish();
				}
			}
		});

	}

	

}
