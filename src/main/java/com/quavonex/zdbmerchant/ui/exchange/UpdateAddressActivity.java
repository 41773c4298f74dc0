/*
 * Builds a full address from the region chosen in AreaLayout plus a typed detail line, and returns
 * it to the caller. Saving joins province, city, district and detail with no separator. It then
 * sets result -1 (RESULT_OK) with the text under ADDRESS and closes the activity. Leaving by back
 * closes the activity without setting a result.
 */
package com.quavonex.zdbmerchant.ui.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.merchantApply.area.AreaLayout;

public class UpdateAddressActivity extends BaseActivity {
	private EditText addressDetailEdt;
	private AreaLayout layout;
	private View saveTxt;
	public static final String ADDRESS = "address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_address);
		initView();
	}

	private void initView() {
		layout = (AreaLayout) findViewById(R.id.AreaLayout1);
		addressDetailEdt = (EditText)findViewById(R.id.addressDetailEdt);
		saveTxt = (TextView)findViewById(R.id.tv_save);
		saveTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String addressDetail = addressDetailEdt.getText().toString();
				// An empty detail line blocks saving. The region parts are not checked.
				if(TextUtils.isEmpty(addressDetail))
				{
					showToast("请输入详细地址");
				}else
					{
						Intent intent = new Intent();
						String address = "";
						address+=layout.getProvince();
						address+=layout.getCity();
						address+=layout.getDistrict();
						address+=addressDetail;
						intent.putExtra(ADDRESS, address);
						setResult(-1, intent);
						finish();
					}
			}
		});
	}

	@Override
	public void onBack(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Sends the hardware back key through onBack, so both ways out close the activity without
		// returning an address.
		onBack(null);
	}
}
