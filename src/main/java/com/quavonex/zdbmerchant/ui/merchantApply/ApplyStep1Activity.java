/*
 * Runs the first step of a merchant application: name, phone, an address picked in
 * AddressSelectorActivity, and an optional detail line. In update mode it pre-fills these from the
 * user stored in MyApplication and shows that user's remark in the error area. goToStep2 checks
 * the fields in order, hands the values to ApplyStep2Activity through its static fields, and
 * starts it for a result. Any RESULT_OK from a request other than the address picker closes this
 * screen, so the whole flow ends together.
 */
package com.quavonex.zdbmerchant.ui.merchantApply;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.ui.merchantApply.area.AddressSelectorActivity;
import com.quavonex.zdbmerchant.activity.BaseActivity;

public class ApplyStep1Activity extends BaseActivity {
	public final static String UPDATE = "update";
	private static final int REQUEST_CODE_ADDRESS = 4234;

	private EditText merchantNameEdt;
	private EditText phoneNumberEdt;
	private EditText addressDetailEdt;
	private float longitude;
	private float latitude;
	private TextView merchantAddressTxt;
	private TextView addressTxt;
	private TextView errMsgTxt;
	private boolean update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_step1);
		// Read before initView, which uses it to show the error layout; updateUI then needs the
		// views that initView found.
		update = getIntent().getBooleanExtra(UPDATE, false);
		initView();
		if (update)
			updateUI();
	}

	public void initView() {
		errMsgTxt = (TextView) findViewById(R.id.errMsgTxt);
		merchantNameEdt = (EditText) findViewById(R.id.merchantNameEdt);
		phoneNumberEdt = (EditText) findViewById(R.id.phoneNumberEdt);
		addressDetailEdt = (EditText) findViewById(R.id.addressDetailEdt);
		addressTxt = (TextView) findViewById(R.id.addressTxt);
		merchantAddressTxt = (TextView) findViewById(R.id.merchantAddressTxt);
		merchantAddressTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("开发中，请稍后");
			}
		});

		addressTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddressSelectorActivity.class);
				// Passes the current address so the picker can start from it; the picker's choice
				// comes back in the "address" extra.
				intent.putExtra("address", addressTxt.getText().toString());
				startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			}
		});

		if (update) {
			findViewById(R.id.errMsgLayout).setVisibility(View.VISIBLE);
		}
	}

	private void updateUI() {
		User user = MyApplication.getInstance().getUser_2();
		errMsgTxt.setText(user.getRemark());
		merchantNameEdt.setText(user.getMerchantName());
		phoneNumberEdt.setText(user.getTelephone());
		// The stored address goes whole into addressTxt, and the detail field is left empty.
		String address = user.getMerchantAddress();
		addressTxt.setText(address);
	}

	public void goToStep2(View view) {
		String merchantName = merchantNameEdt.getText().toString().trim();
		String phoneNumber = phoneNumberEdt.getText().toString().trim();
		String addressDetail = addressDetailEdt.getText().toString().trim();
		String address = addressTxt.getText().toString().trim();

		longitude = -1;
		latitude = -1;

		// Only the first missing field gets a prompt. The detail line is optional and is joined
		// with a space, then trimmed: "Road 1" with an empty detail becomes "Road 1".
		if (TextUtils.isEmpty(merchantName)) {
			Toast.makeText(mContext, "请输入商家名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(mContext, "请输入联系电话", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(address)) {
			Toast.makeText(mContext, "请选择地址", Toast.LENGTH_SHORT).show();
		} else if (longitude == 0) {
			Toast.makeText(mContext, "在地图上标识您的商家位置", Toast.LENGTH_SHORT).show();
		} else {
			// The values reach step 2 through these static fields rather than intent extras, so
			// they are assigned before the activity is started.
			ApplyStep2Activity.merchantName = merchantName;
			ApplyStep2Activity.phoneNumber = phoneNumber;
			ApplyStep2Activity.address = (address + " " + addressDetail).trim();
			ApplyStep2Activity.longitude = longitude;
			ApplyStep2Activity.latitude = latitude;
			Intent intent = new Intent(this, ApplyStep2Activity.class);
			intent.putExtra("update", update);
			startActivityForResult(intent, 0);
		}
	}

	public void dail(View view) {
		String tel = "4000-000-000";
		try {
			// 用intent启动拨打电话
			Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
			startActivity(myIntentDial);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_ADDRESS) {
				// A RESULT_OK from the picker is taken to carry an intent holding the "address"
				// extra.
				String address = intent.getStringExtra("address");
				addressTxt.setText(address);
			} else {
				// Any other request that comes back with RESULT_OK, as step 2 does when it
				// completes, closes this step as well.
				finish();
			}
		}
	}

}
