/*
 * Screen that lets the user pick a province, city and district in an AreaLayout. On save it
 * returns them as one space-separated string under the ADDRESS extra, with RESULT_OK.
 */
package com.quavonex.zdbmerchant.ui.merchantApply.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

public class AddressSelectorActivity extends BaseActivity{
	
	public final static String ADDRESS = "address";
	private AreaLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_selector);
		initView();
	}

	private void initView() {
		layout = (AreaLayout) findViewById(R.id.AreaLayout1);
		//保存按钮
		findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String province = layout.getProvince();
				String city = layout.getCity();
				String district = layout.getDistrict();
				// The three parts are checked in order and only the first missing one is reported.
				// The screen stays open until all three are chosen.
				if (TextUtils.isEmpty(province)) {
					showToast("请选择省份");
				}else if (TextUtils.isEmpty(city)) {
					showToast("请选择城市");
				}else if (TextUtils.isEmpty(district)) {
					showToast("请选择地区");
				}else{
					// For example, province P, city C and district D give "P C D".
					String address = province + " " + city + " " + district;
					if(!TextUtils.isEmpty(address)){
						Intent intent = new Intent();
						intent.putExtra(ADDRESS, address);
						setResult(RESULT_OK,intent);
					}
					finish();
				}
			}
		});
	}
}
