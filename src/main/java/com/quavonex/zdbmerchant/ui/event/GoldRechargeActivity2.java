/*
 * Recharge screen, marked deprecated, that starts from a number of gold coins rather than a money
 * amount. initView converts the coins to money at ten coins per unit and subtracts the current
 * user's balance held by MyApplication. It shows the remainder as the amount to pay. The user
 * picks a payment method, and confirmPay sends needPayMoney to AliPayUtil or UPMPUtil. A
 * successful payment returns RESULT_RECHARGE to the caller and finishes the screen.
 */
package com.quavonex.zdbmerchant.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayUtil;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.UPMPUtil;

@Deprecated
public class GoldRechargeActivity2 extends BaseActivity {
	
	public static final String RECHARGE_GOLD = "recharge_gold";

	private TextView goldNumTxt;
	private TextView sumTxt;
	private TextView balanceTxt;
	private TextView needPayTxt;
	
	private int payWay;
	private int rechargeGold;
	private double needPayMoney;
	
	private int[] toggleBtnIds = { R.id.aliPayToggleBtn,
			R.id.weixinToggleBtn, R.id.unionToggleBtn};
	
	public static final int RESULT_RECHARGE = 32423;
	
	public static final int PAY_ALI = 1;
	public static final int PAY_WEIXIN = 2;
	public static final int PAY_UNION = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_recharge);
		// Becomes -1 when RECHARGE_GOLD is missing, which then shows as "-1金币" and a sum of
		// "-0.1元".
		rechargeGold = getIntent().getIntExtra(RECHARGE_GOLD, -1);
		initView();
	}

	public void initView() {
		goldNumTxt = (TextView) findViewById(R.id.goldNumTxt);
		sumTxt = (TextView) findViewById(R.id.sumTxt);
		balanceTxt = (TextView) findViewById(R.id.balanceTxt);
		needPayTxt = (TextView) findViewById(R.id.needPayTxt);
		
		goldNumTxt.setText(rechargeGold + "金币");
		// Ten coins make one unit of money: 150 coins give 15.0. Dividing by 10d keeps the
		// fraction, so 25 coins give 2.5 rather than 2.
		double sumMoney = rechargeGold/10d;
		sumTxt.setText(sumMoney + "元");
		double balance = MyApplication.getInstance().getUser_2().getBalance();
		balanceTxt.setText(balance + "元");
		// With a sum of 15.0 and a balance of 4.5, needPayMoney is 10.5. A balance larger than the
		// sum gives a negative amount, which is shown and passed to the payment call as is.
		needPayMoney = sumMoney - balance;
		needPayTxt.setText(needPayMoney + "元");
	}

	public void aliPay(View view) {
		payWay = PAY_ALI;
		changeToggleBtnState(R.id.aliPayToggleBtn);
	}

	public void weixinPay(View view) {
		payWay = PAY_WEIXIN;
		changeToggleBtnState(R.id.weixinToggleBtn);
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
		// payWay is still 0 if no method was picked, and the default branch then does nothing.
		switch (payWay) {
		case PAY_ALI:// 支付宝支付
			new AliPayUtil(this, needPayMoney, new AliPayUtil.Callback() {
				
				@Override
				public void onComplete(int status) {
					if (status == 0) {
						setResult();
					}
				}
			});
			break;
		case PAY_WEIXIN:// 微信支付
			break;
		case PAY_UNION:// 银联支付
			String mode = "00";
			UPMPUtil.pay(this, needPayMoney, mode);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to UPMPUtil whatever its request or result code; only
		// onSuccess finishes the screen.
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
