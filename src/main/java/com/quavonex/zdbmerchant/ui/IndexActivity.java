/*
 * Home screen where a merchant enters a coupon serial number on an on-screen keypad and sends it
 * to the server to be redeemed. onCreate builds the view and starts a version check. initView
 * wires the keypad and sends the user to login if no user is stored. Each key press rebuilds the
 * field text, then setVerifyBtnIsEnable swaps which of two verify buttons shows, based on length.
 * Verification strips spaces and posts the code with the user id; the response handler shows the
 * result in a dialog and clears the field on status 0.
 */
package com.quavonex.zdbmerchant.ui;

import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.activity.LoginActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.qrCode.camera.CaptureActivity;
import com.quavonex.zdbmerchant.ui.more.update.VersionHelp;
import com.quavonex.zdbmerchant.util.NumAddSpaceUtil;
import com.quavonex.zdbmerchant.util.StringUtils;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.widget.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {
	private MyApplication appInstance;

	private EditText serialnumberTxt;// 序列号输入框
	private Button verifyBtn;// 验证序列号
	private Button verifyBtn1;// 验证序列号（未输满时显示）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		initView();
		// 判断是否更新
		VersionHelp versionHelp = new VersionHelp(this);
		versionHelp.check();
	}

	/**
	 * 页面初始化
	 */
	public void initView() {
		serialnumberTxt = (EditText) findViewById(R.id.serialnumber);
		NumAddSpaceUtil numAddSpaceUtil = new NumAddSpaceUtil();
		// checkSerialNumber removes spaces before sending, so the field text may contain spaces
		// added while typing.
		numAddSpaceUtil.bankCardNumAddSpace(serialnumberTxt);
		serialnumberTxt.setHintTextColor(getResources().getColor(R.color.gray1));

		// Every key, delete included, shares the one onClick handler, which tells them apart by
		// id.
		int id[] = { R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
				R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.zero,
				R.id.delete };
		for (int i = 0; i < id.length; i++) {
			findViewById(id[i]).setOnClickListener(this);
		}

		verifyBtn = (Button) findViewById(R.id.verify);
		verifyBtn1 = (Button) findViewById(R.id.verify1);
		verifyBtn.setOnClickListener(this);
		// Run once here so the visible button matches the field's starting text.
		setVerifyBtnIsEnable();

		TextView titleTxt = (TextView) findViewById(R.id.titleTxt);

		// Checked after the keypad is wired; the return skips setting the title and sizing the
		// zero key because the activity is finishing.
		User userInfo = MyApplication.getInstance().getUser_2();
		if (userInfo == null) {
			startActivity(new Intent(IndexActivity.this, LoginActivity.class));
			finish();
			return;
		} else {
			String merchantName = userInfo.getMerchantName();
			if (TextUtils.isEmpty(merchantName)) {
				merchantName = "商家首页";
			}
			titleTxt.setText(merchantName);
		}
		initBottomBtns();
	}

	private void initBottomBtns() {
		DisplayMetrics display = getResources().getDisplayMetrics();
		// Width is (screen width − 4 × index_num) / 3. For example, 1080 px and 12 px give (1080 −
		// 48) / 3 = 344 px, so the zero key takes one of three columns with four gaps.
		int itemWidth = (int) ((display.widthPixels - (4 * getResources()
				.getDimension(R.dimen.index_num))) / 3);
		findViewById(R.id.zero).setLayoutParams(
				new LinearLayout.LayoutParams(itemWidth,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only verifyBtn gets a click listener here. At 14 or more characters it is shown; below that
	 * verifyBtn1 is shown instead, so 13 characters shows verifyBtn1.
	 */
	private void setVerifyBtnIsEnable() {
		String serialNumberStr = serialnumberTxt.getText().toString();
		if (serialNumberStr.length() >= 14) {
			verifyBtn1.setVisibility(View.GONE);
			verifyBtn.setVisibility(View.VISIBLE);
		} else {
			verifyBtn.setVisibility(View.GONE);
			verifyBtn1.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Opens the scan screen; the View parameter lets it serve as a click callback.
	 */
	public void saoyisao(View v) {
		Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
		startActivity(openCameraIntent);
	}

	@Override
	public void onClick(View v) {
		// The text is read before the switch, and each digit case sets the field to that text plus
		// the digit, so "123" with key 4 gives "1234".
		StringBuffer serialNumber = new StringBuffer();
		String serialNumberStr = serialnumberTxt.getText().toString();

		switch (v.getId()) {

		case R.id.delete:
			// Drops the last character; an empty field is left alone so substring never gets a
			// negative end.
			String serialnumberStr = serialnumberTxt.getText().toString();
			if (!StringUtils.isEmpty(serialnumberStr)) {
				String currentSerialnumberStr = serialnumberStr.substring(0,
						serialnumberStr.length() - 1);
				serialnumberTxt.setText(currentSerialnumberStr);
			}
			break;
		case R.id.one:
			serialNumber.append(serialNumberStr + "1");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.two:
			serialNumber.append(serialNumberStr + "2");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.three:
			serialNumber.append(serialNumberStr + "3");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.four:
			serialNumber.append(serialNumberStr + "4");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.five:
			serialNumber.append(serialNumberStr + "5");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.six:
			serialNumber.append(serialNumberStr + "6");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.seven:
			serialNumber.append(serialNumberStr + "7");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.eight:
			serialNumber.append(serialNumberStr + "8");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.nine:
			serialNumber.append(serialNumberStr + "9");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.zero:
			serialNumber.append(serialNumberStr + "0");
			serialnumberTxt.setText(serialNumber.toString());
			break;

		// Lengths here include spaces. Empty shows a prompt, over 14 shows a limit message, and
		// anything else is sent. Since this button is only visible at 14 or more, in practice only
		// exactly 14 characters reach checkSerialNumber.
		case R.id.verify:
			int number = serialNumberStr.length();
			if (number == 0) {
				showToast("请输入免费券序列号");
				break;
			} else if (number > 14) {
				Toast.makeText(mContext, "免费券序列号不能超过12个", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			checkSerialNumber();
			break;

		default:
			break;
		}

		// Runs after every click, verify included, so the button swap follows the new text.
		setVerifyBtnIsEnable();
	}

	/**
	 * 验证序列号
	 */
	private void checkSerialNumber() {
		String trim = serialnumberTxt.getText().toString().trim()
				.replace(" ", "");

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("consumeCode", trim);
		appInstance = MyApplication.getInstance();
		User userInfo = appInstance.getUser_2();
		// userId is left out of the request when no user is stored.
		if (userInfo != null) {
			requestMap.put("userId", userInfo.getUserId());
		}
		HttpUtil.post(mContext, "https://merchant.example/m-manager//app/consumeCoupons.do", requestMap,
				new checkSerialNumberHandler(), "正在验证");
	}

	private class checkSerialNumberHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject json = new JSONObject(content);
			// optInt gives 0 when status is absent, so a reply without a status takes the success
			// branch below.
			int status = json.optInt("status");
			String errMsg = json.optString("errMsg");

			switch (status) {
			case 0:
				// On success the server's message is replaced by a fixed text and the field is
				// cleared; any other status shows errMsg as sent.
				errMsg = "消费成功";
				serialnumberTxt.setText("");
				break;

			default:
				break;
			}

			new CustomDialog(mContext)
					.setTitle("温馨提示")
					.setMsg(errMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// The generic failure toast appears only when HttpUtil has not already shown one for
			// this error.
			if (!HttpUtil.hasShowErrorToast(error))
				Toast.makeText(mContext, "验证失败", 0).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to the base class's exit() instead of the default finish.
		exit();
	}

}
