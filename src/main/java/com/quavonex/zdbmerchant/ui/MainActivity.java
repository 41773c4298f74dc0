/*
 * Hosts three tabs (index, store and more), each running its own activity inside a TabHost, and
 * switches them from three bottom radio buttons. A click maps the button id to tab position 0, 1
 * or 2, selects that tab and checks only the matching button.
 */
package com.quavonex.zdbmerchant.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.quavonex.zdbmerchant.R;

/**
 * 创建TabHost
 * */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener {

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	/**
	 * 创建TabHost
	 */
	private void initView() {
		tabHost = getTabHost();
		addTab("index", IndexActivity.class);
		addTab("store", StoreActivity.class);
		addTab("more", MoreActivity.class);
		findViewById(R.id.index).setOnClickListener(MainActivity.this);
		findViewById(R.id.store).setOnClickListener(MainActivity.this);
		findViewById(R.id.more).setOnClickListener(MainActivity.this);
	}

	/**
	 * 添加tab签
	 * 
	 * @param tag
	 *            :表示对应tab签的tag标签
	 * @param className
	 *            :表示各个tab签对应的Activity界面
	 */
	private void addTab(String tag, Class<?> className) {
		// Each tab runs its activity from this intent; the tag string doubles as the indicator
		// label.
		Intent intent = new Intent(this, className);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag)
				.setContent(intent));
	}

	/**
	 * 点击底部按钮切换tab
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index:
			setCurrentTab(0);
			break;
		case R.id.store:
			setCurrentTab(1);
			break;
		case R.id.more:
			setCurrentTab(2);
			break;
		}
	}

	/**
	 * The index must follow the order used in initView. For example, 1 selects store, checks
	 * R.id.store and unchecks the other two buttons.
	 */
	private void setCurrentTab(int index) {
		tabHost.setCurrentTab(index);
		int id[] = { R.id.index, R.id.store, R.id.more };
		for (int i = 0; i < id.length; i++) {
			RadioButton radioButton = (RadioButton) findViewById(id[i]);
			radioButton.setChecked(i == index);
		}
	}
}
