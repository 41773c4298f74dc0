/*
 * Shows a payment confirmation after a scan, built from the "resultstr" intent extra and the
 * current local time.
 */
package com.quavonex.zdbmerchant.qrCode.camera;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

public class CaptureFinishActivity extends BaseActivity {

	private String value;
	private TextView tv_title;
	private ImageButton btn_back;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_finish);
		// Null when the starting intent lacks this extra; string joining then shows the word null
		// in place of the amount.
		value = getIntent().getStringExtra("resultstr");

		init();
	}

	/**
	 * 页面初始化
	 */
	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("在线支付");
		content = (TextView) findViewById(R.id.camera_content);
		// The time is taken when this screen is built, using the default locale and the device
		// clock.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		content.setText("扫描完成，已完成支付！"+"   "+"该通宝金额为"+" :"+value+"元， "+"于"+time+"获取该通宝，请商家予以配合！");
	}

}
