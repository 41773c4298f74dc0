/*
 * Edits the merchant address, stored as province, city, district and a free-text detail joined by
 * single spaces. The incoming string is split only to prefill the detail field; the three region
 * parts come from the AreaLayout. Saving needs a detail text and all three region parts, sends the
 * rebuilt address through UserUtil.updateMerchantMsg, and on success writes it into the cached
 * user before closing.
 */
package com.quavonex.zdbmerchant.ui.userMsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.ui.merchantApply.area.AreaLayout;
import com.quavonex.zdbmerchant.util.UserUtil;

public class UpdateAddressActivity extends BaseActivity {
	public static final String ADDRESS = "address";
	private AreaLayout layout;
	private EditText addressDetailEdt;
	private View saveTxt;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_address);
		initView();
	}

	private void initView() {
		layout = (AreaLayout) findViewById(R.id.AreaLayout1);
		addressDetailEdt = (EditText) findViewById(R.id.addressDetailEdt);
		// With a limit of 4, spaces inside the detail survive: "A B C 12 Main St" splits into "A",
		// "B", "C" and "12 Main St", and the last element is taken as the detail. With fewer parts
		// the last one is used, so a single word fills the field whole. The ADDRESS extra must be
		// present.
		String[] addresses = getIntent().getStringExtra(ADDRESS).split(" ", 4);
		addressDetailEdt.setText(addresses[addresses.length - 1]);
		saveTxt = (TextView) findViewById(R.id.tv_save);
		saveTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String addressDetail = addressDetailEdt.getText()
						.toString();
				if (TextUtils.isEmpty(addressDetail)) {
					showToast("请输入详细地址");
				} else if (!TextUtils.isEmpty(layout.getProvince())
						&& !TextUtils.isEmpty(layout.getCity())
						&& !TextUtils.isEmpty(layout.getDistrict())) {
					// Rebuilds the same space-separated order that the split in initView takes
					// apart, so a saved address prefills correctly next time.
					address = layout.getProvince() + " " + layout.getCity()
							+ " " + layout.getDistrict();
					address = address + " " + addressDetail;
					// Only the address position gets a value here; the sibling screens fill the
					// other positions.
					UserUtil.updateMerchantMsg(mContext, null, address, null,
							null, null, new UserUtil.Callback() {

								@Override
								public void onSuccess() {
									MyApplication app = MyApplication
											.getInstance();
									User user = app.getUser_2();
									// Writes the new address into the cached user and stores it
									// back through setUser, so other screens read it without a
									// refetch.
									user.setMerchantAddress(address);
									app.setUser(user);
									finish();
								}
							});
				} else {
					showToast("请选择省市地区");
				}
			}
		});
	}

	/**
	 * Back closes the screen without saving; onBackPressed routes through here as well.
	 */
	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		onBack(null);
	}
}
