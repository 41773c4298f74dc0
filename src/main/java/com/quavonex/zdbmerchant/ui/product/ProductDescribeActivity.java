/*
 * Edits a product description and returns it. The editor is prefilled from the "describeStr"
 * extra, then from CONTENT when that is non-empty, which wins because it is applied later. Save
 * rejects empty text; otherwise it returns the text under "describe" with result code 2, which
 * ProductAddActivity checks for.
 */
package com.quavonex.zdbmerchant.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

public class ProductDescribeActivity extends BaseActivity {

	private EditText describeEdt;
	private TextView saveTxt;
	public static final String CONTENT = "content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdesc);
		describeEdt = (EditText) findViewById(R.id.et_product_describe);
		saveTxt = (TextView) findViewById(R.id.tv_save);
		
		String describeStr = getIntent().getStringExtra("describeStr");
		describeEdt.setText(describeStr);
		
		saveTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String describeStr = describeEdt.getText().toString();
				
				// The text is not trimmed, so input made only of spaces passes this check.
				if (TextUtils.isEmpty(describeStr)) {
					Toast.makeText(ProductDescribeActivity.this, "请输入商品描述", Toast.LENGTH_LONG).show();
					return;
				}
				
				
				Intent intent = new Intent();
				intent.putExtra("describe", describeStr);
				setResult(2, intent);
				finish();
			}
		});
		
		String content = getIntent().getStringExtra(CONTENT);
		if (!TextUtils.isEmpty(content)) {
			describeEdt.setText(content);
		}
	}
}
