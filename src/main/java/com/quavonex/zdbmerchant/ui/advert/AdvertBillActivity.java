/*
 * Payment screen for an advert bill. It finds its summary text views and offers three payment
 * toggles that act as a single choice. aliPay, weixinPay and unionPay each pass their toggle's id
 * to changeToggleBtnState, which unchecks the other two.
 */
package com.quavonex.zdbmerchant.ui.advert;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

public class AdvertBillActivity extends BaseActivity {
	private TextView advertTilte;
	private TextView advertNumTxt;
	private TextView playTimeTxt;
	private TextView goldsumTxt;
	private TextView sumTxt;
	private int[] toggleBtnIds=new int[]{
			R.id.aliPayToggleBtn,
			R.id.weixinToggleBtn,
			R.id.unionToggleBtn
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_bill);
		initView();
	}
	public void initView() {
		advertTilte=(TextView) findViewById(R.id.advertTilte);
		advertNumTxt=(TextView) findViewById(R.id.advertNumTxt);
		playTimeTxt=(TextView) findViewById(R.id.playTimeTxt);
		goldsumTxt=(TextView) findViewById(R.id.goldsumTxt);
		sumTxt=(TextView) findViewById(R.id.sumTxt);
	}
	/**
	 * 支付宝支付
	 * @param view
	 */
	public void aliPay(View view){
		changeToggleBtnState(R.id.aliPayToggleBtn);
	}
	/**
	 *  选择广告位置
	 * @param view
	 */
	public void selectAdvertPosition(View view){
		
	}
	public void weixinPay(View view){
		changeToggleBtnState(R.id.weixinToggleBtn);
	}
	public void unionPay(View view){
		changeToggleBtnState(R.id.unionToggleBtn);
	}

	/**
	 * Visits every id in toggleBtnIds and checks only the one equal to viewId. For example,
	 * unionPay leaves only the union toggle checked, and an id not in the array would uncheck all
	 * three.
	 */
	private void changeToggleBtnState(int viewId){
		for(int id:toggleBtnIds){
			ToggleButton toggleButton=(ToggleButton)findViewById(id);
			boolean isChecked=id==viewId;
			toggleButton.setChecked(isChecked);
		}
	}
}
