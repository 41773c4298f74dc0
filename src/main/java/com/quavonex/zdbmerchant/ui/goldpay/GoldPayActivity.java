/*
 * Lets the user choose a recharge amount and a payment channel, then starts that payment. The
 * amount comes from the text field or from the radio buttons, and both paths keep payMoney and
 * moneyTxt in step; moneyTxt always shows ten times the whole-number amount. aliPay and unionPay
 * set payWay and repaint the toggle images, and confirmPay then sends payMoney to AliPayUtil or
 * UPMPUtil. An Alipay result arrives through its callback, while a UnionPay result arrives in
 * onActivityResult; on success, either path closes the screen.
 */
package com.quavonex.zdbmerchant.ui.goldpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayUtil;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.UPMPUtil;

public class GoldPayActivity extends BaseActivity {
	public static final int PAY_ALI = 1;
	public static final int PAY_UNION = 3;
	/**
	 * Starts at 0, which matches neither PAY_ALI nor PAY_UNION, so confirmPay shows its
	 * choose-a-method prompt until aliPay or unionPay is tapped.
	 */
	private int payWay;
	private RadioButton yiQianRb;
	private RadioButton wuQianRb;
	private RadioButton shiWanQb;
	private double payMoney;
	private TextView moneyTxt;
	private EditText numDet;
	private RadioGroup container;
	/**
	 * Every image changeToggleBtnState repaints; a new channel's toggle id must be added here or
	 * it would never be reset to unchecked.
	 */
	private int[] toggleBtnIds = { R.id.aliPayToggleBtn, R.id.unionToggleBtn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_gold);
		initViews();
	}

	public void confirmPay(View view) {
		// payMoney is 0 when the amount field is empty or not a number (set by the text watcher),
		// so this stops such an amount from being paid.
		if (payMoney == 0) {
			showToast("请输入要充值的数目");
			return;
		}
		switch (payWay) {
		case PAY_ALI:
			new AliPayUtil(this, payMoney, "2", new AliPayUtil.Callback() {

				@Override
				public void onComplete(int result) {
					// Only result 0 counts as success here; any other result leaves the screen
					// open so the user can retry.
					if (result == 0) {
						showToast("支付成功");
						finish();
					}
				}
			});
			break;
		case PAY_UNION:
			String mode = "00";
			UPMPUtil.pay(GoldPayActivity.this, payMoney, "2", mode);
			break;
		default:
			showToast("请选择支付方式");
			break;
		}
	}

	public static final int RESULT_RECHARGE = 32423;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each returned result is handed to UPMPUtil whatever its request code; only success
		// closes the screen, while failure and cancel keep it open.
		UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {
			@Override
			public void onSuccess() {
				finish();
			}

			@Override
			public void onFailure() {

			}

			@Override
			public void onCancel() {

			}
		});
	}

	private void initViews() {
		yiQianRb = (RadioButton) findViewById(R.id.yi_qian_rb);
		wuQianRb = (RadioButton) findViewById(R.id.wu_qian_rb);
		shiWanQb = (RadioButton) findViewById(R.id.shi_wan_rb);
		numDet = (EditText) findViewById(R.id.num_det);
		// 充值的默认值
		payMoney = 100;
		// The text is set before the watcher is attached, so the watcher does not fire and
		// moneyTxt must be filled by hand: 100 shows "100" and "1000".
		numDet.setText(((int) payMoney) + "");
		moneyTxt = (TextView) findViewById(R.id.money_txt);
		moneyTxt.setText((((int) payMoney) * 10) + "");
		container = (RadioGroup) findViewById(R.id.container);

		numDet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String str = numDet.getText().toString();
				if (!TextUtils.isEmpty(str)) {
					try {
						// Example: "12.7" gives payMoney 12.7, and moneyTxt shows 12 * 10 = 120
						// because the amount is truncated before multiplying.
						payMoney = Double.parseDouble(str);
						moneyTxt.setText(((int) Double.parseDouble(str)) * 10 + "");
					} catch (NumberFormatException e) {
						payMoney = 0;
						moneyTxt.setText("0");
					}
				} else {
					payMoney = 0;
					moneyTxt.setText("0");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton temp = (RadioButton) findViewById(checkedId);
				String money = temp.getText().toString();
				if (TextUtils.isEmpty(money)) {
					return;
				}

				// Drops the label's last character and parses the rest, so a button label of "500"
				// plus one unit character sets payMoney 500 and moneyTxt 5000; Integer.parseInt
				// needs that rest to be a whole number.
				money = money.substring(0, money.length() - 1);
				payMoney = Double.parseDouble(money);

				moneyTxt.setText((Integer.parseInt(money) * 10) + "");
				// Setting the field also fires the text watcher, which parses the same number
				// again and writes the same values.
				numDet.setText(((int) payMoney) + "");
			}
		});

	}

	public void aliPay(View view) {
		payWay = PAY_ALI;
		changeToggleBtnState(R.id.aliPayToggleBtn);
	}

	public void unionPay(View view) {
		payWay = PAY_UNION;
		changeToggleBtnState(R.id.unionToggleBtn);
	}

	private void changeToggleBtnState(int selectedId) {
		for (int toggleBtnId : toggleBtnIds) {
			ImageView button = (ImageView) findViewById(toggleBtnId);
			// The chosen id gets the checked drawable and every other toggle gets the default one,
			// so exactly one looks selected.
			button.setBackgroundResource(toggleBtnId == selectedId ? R.drawable.toggle_blue_checked : R.drawable.toggle_blue_default);
		}
	}

}
