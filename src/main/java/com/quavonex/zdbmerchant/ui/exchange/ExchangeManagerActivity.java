/*
 * Reuses ProductMainActivity's three-tab pager and add flow. It swaps in its own layout,
 * ExchangeAddActivity as the add screen together with that screen's success code, and
 * ExchangeFragment tabs that receive their status through their arguments.
 */
package com.quavonex.zdbmerchant.ui.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.ui.product.ProductMainActivity;

/**
 * 兑换管理：上架中(1)、审核(2)、已下架(3) 三个 ExchangeFragment 标签，右上角新增兑换。
 * 新增或修改成功（ExchangeAddActivity.RESULT_CODE_OK）后转到审核并刷新各标签；标签与翻页同商品管理。
 */
public class ExchangeManagerActivity extends ProductMainActivity {

	@Override
	protected int layout() {
		return R.layout.activity_exchange_manager;
	}

	@Override
	protected Intent addScreen() {
		return new Intent(this, ExchangeAddActivity.class);
	}

	@Override
	protected int addedResult() {
		// Must match the code ExchangeAddActivity returns on success; otherwise the base
		// onActivityResult neither switches tabs nor reloads them.
		return ExchangeAddActivity.RESULT_CODE_OK;
	}

	@Override
	protected Fragment newTab(int status) {
		ExchangeFragment fragment = new ExchangeFragment();
		Bundle data = new Bundle();
		data.putInt(ExchangeFragment.STATUS, status);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	protected void reload(Fragment tab) {
		((ExchangeFragment) tab).loadFirstPageData();
	}
}
