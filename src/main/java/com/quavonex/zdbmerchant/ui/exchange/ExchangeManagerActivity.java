package com.quavonex.zdbmerchant.ui.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

/**
 * 兑换管理：上架中(1)、审核(2)、已下架(3) 三个 ExchangeFragment 标签，右上角新增兑换。
 * 新增或修改成功（ExchangeAddActivity.RESULT_CODE_OK）后转到审核并刷新各标签。
 */
public class ExchangeManagerActivity extends BaseActivity implements View.OnClickListener {
	private final int[] status = {1, 2, 3};
	private TextView[] tabs;
	private ViewPager pager;
	private FragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_manager);
		tabs = new TextView[]{(TextView) findViewById(R.id.text1), (TextView) findViewById(R.id.text2),
				(TextView) findViewById(R.id.text3)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.btn_add).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.viewPager1);
		adapter = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.system : R.color.darkgray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			startActivityForResult(new Intent(this, ExchangeAddActivity.class), 0);
			break;
		case R.id.text1:
			pager.setCurrentItem(0);
			break;
		case R.id.text2:
			pager.setCurrentItem(1);
			break;
		case R.id.text3:
			pager.setCurrentItem(2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ExchangeAddActivity.RESULT_CODE_OK) {
			pager.setCurrentItem(1);
			for (int i = 0; i < adapter.getCount(); i++) {
				ExchangeFragment fragment = (ExchangeFragment) adapter.getItem(i);
				if (fragment.getView() != null) {
					fragment.loadFirstPageData();
				}
			}
		}
	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		private final SparseArray<ExchangeFragment> map = new SparseArray<ExchangeFragment>();

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ExchangeFragment fragment = map.get(position);
			if (fragment == null) {
				fragment = new ExchangeFragment();
				Bundle data = new Bundle();
				data.putInt(ExchangeFragment.STATUS, status[position]);
				fragment.setArguments(data);
				map.put(position, fragment);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return status.length;
		}
	}
}
