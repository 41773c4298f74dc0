/*
 * Shows a fixed company description in the about layout.
 */
package com.quavonex.zdbmerchant.ui.more;

import android.os.Bundle;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
	private TextView companyOneTxt;
	/**
	 * Shown as is in the profile text view; it is not loaded from resources.
	 */
	private String aboutStr = "示例公司开发运营在线免费一站式营销推广服务，消费者用消费体验实现口碑传播达至商家精准推广有效到达的宣传目的，商家提供优质免费消费服务是用免费增值实现盈利的模式。一站式的推广服务模块解决商家营销痛点让推广无忧销售而致。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}
	
	/**
	 * 初始化view
	 */
	public void initView(){
		companyOneTxt = (TextView) findViewById(R.id.tv_company_profile_one);
		companyOneTxt.setText(aboutStr);
	}
}
