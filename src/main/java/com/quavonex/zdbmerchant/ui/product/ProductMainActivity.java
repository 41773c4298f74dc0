/*
 * Three-tab screen whose labels, pager and add button are wired in onCreate. Subclasses change
 * only the layout, the add screen, the success code, the tab fragment and the reload step, through
 * the protected hooks. A label click sets the pager page, and each page change recolors the
 * labels. When the add screen returns the success code, the pager moves to the second tab and each
 * tab fragment that has a view is reloaded.
 */
package com.quavonex.zdbmerchant.ui.product;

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
 * 商品管理：已上线(1)、审核中(2)、未通过(3) 三个 ProductFragment 标签，右上角新增商品。
 * 新增或修改成功（ProductAddActivity.RESULT_CODE_OK）后转到审核中并刷新各标签。
 */
public class ProductMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Status passed to each tab in page order. Its length fixes the page count, so it must match
	 * the three label views.
	 */
	private final int[] status = {1, 2, 3};
	private TextView[] tabs;
	private ViewPager pager;
	private FragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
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
		// Colors the first label at start, because ViewPager does not call onPageSelected for the
		// initial page.
		selectTab(0);
	}

	/** The screen's layout: tabs text1-text3, btn_add, viewPager1. */
	protected int layout() {
		return R.layout.activity_product_main;
	}

	/** The add screen, which answers addedResult() once it saved. */
	protected Intent addScreen() {
		return new Intent(this, ProductAddActivity.class);
	}

	protected int addedResult() {
		return ProductAddActivity.RESULT_CODE_OK;
	}

	/** The list of one status. */
	protected Fragment newTab(int status) {
		ProductFragment fragment = new ProductFragment();
		Bundle data = new Bundle();
		data.putInt(ProductFragment.STATUS, status);
		fragment.setArguments(data);
		return fragment;
	}

	protected void reload(Fragment tab) {
		((ProductFragment) tab).loadFirstPageData();
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected label gets the system color and the others dark gray. For example,
			// position 1 colors only text2.
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.system : R.color.darkgray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// Request code 0 is never checked, because onActivityResult looks only at the result
			// code.
			startActivityForResult(addScreen(), 0);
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
		if (resultCode == addedResult()) {
			pager.setCurrentItem(1);
			for (int i = 0; i < adapter.getCount(); i++) {
				// FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<item
				// id>, and getItemId returns the position by default, so this looks up each tab by
				// its index.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + pager.getId() + ":" + adapter.getItemId(i));
				// Tabs not yet created, or without a view, are skipped, so reload runs only on
				// fragments that have a view.
				if (fragment != null && fragment.getView() != null) {
					reload(fragment);
				}
			}
		}
	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Caches each created fragment by position so that getItem returns the same instance. The
		 * FragmentManager may still reuse its own instance found by tag without calling getItem.
		 */
		private final SparseArray<Fragment> map = new SparseArray<Fragment>();

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = map.get(position);
			if (fragment == null) {
				fragment = newTab(status[position]);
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
