/*
 * Shows a recharge amount passed in by the caller and lets the user pick one of two payment paths.
 * It then starts payment through AliPayUtil or UPMPUtil. onCreate reads the amount and id from the
 * intent, the pick handlers set payWay and swap the toggle images, and confirmPay dispatches on
 * payWay. Both success paths end in setResult, which hands RESULT_RECHARGE back to the caller and
 * closes the screen.
 */
package com.quavonex.zdbmerchant.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayUtil;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.UPMPUtil;

public class GoldRechargeActivity extends BaseActivity {
	
	public static final String RECHARGE_GOLD = "recharge_gold";
	public static final String RECHARGE_MONEY = "recharge_money";
	public static final String RECHARGE_ID = "recharge_id";

	private TextView sumTxt;
	
	/**
	 * Defaults to -1 when the caller omits RECHARGE_MONEY, so the label then reads "-1.0元".
	 */
	private double payMoney;
	private int id;
	/**
	 * Stays 0 until aliPay or unionPay runs, so confirmPay falls to its default branch and does
	 * nothing before a choice is made.
	 */
	private int payWay;
	
	/**
	 * Must list every toggle image in the layout so changeToggleBtnState can reset the ones not
	 * picked.
	 */
	private int[] toggleBtnIds = { R.id.aliPayToggleBtn,
			R.id.unionToggleBtn};
	
	public static final int RESULT_RECHARGE = 32423;
	
	public static final int PAY_ALI = 1;
	public static final int PAY_UNION = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_recharge);
		payMoney = getIntent().getDoubleExtra(RECHARGE_MONEY, -1);
		id = getIntent().getIntExtra(RECHARGE_ID,0);
		initView();
	}

	public void initView() {
		sumTxt = (TextView) findViewById(R.id.sumTxt);
		
		sumTxt.setText(payMoney + "元");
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
			button.setBackgroundResource(toggleBtnId == selectedId ? R.drawable.toggle_blue_checked
					: R.drawable.toggle_blue_default);
		}
	}

	public void confirmPay(View view) {
		switch (payWay) {
		case PAY_ALI:// 支付宝支付
			new AliPayUtil(this, payMoney, id, new AliPayUtil.Callback() {
				
				@Override
				public void onComplete(int status) {
					if (status == 0) {
						// Only status 0 counts as success; any other status leaves the screen
						// open.
						setResult();
					}
				}
			});
			break;
		case PAY_UNION:// 银联支付
			String mode = "00";
			// Success for this path is picked up later in onActivityResult through
			// UPMPUtil.getResultByUPMP.
			UPMPUtil.pay(this, payMoney, mode, id);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked, so every returning result goes to UPMPUtil;
		// only onSuccess closes the screen.
		UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {
			
			@Override
			public void onSuccess() {
				setResult();
			}
			
			@Override
			public void onFailure() {
			}
			
			@Override
			public void onCancel() {
			}
		});
	}
	private void setResult(){
		setResult(RESULT_RECHARGE);
		finish();
	}
	
}
