/*
 * Hosts three EventFragment tabs (types 1, 2 and 3) in a ViewPager, with clickable headers and an
 * underline one third of the screen wide that follows paging. The add button opens
 * EventAddActivity for a result. Any result returned with EventDetailActivity.RESULT_CODE_OK
 * switches to the second tab, refreshes its fragment, and fetches the user record again, which
 * UserUtil.parseUser handles.
 */
package com.quavonex.zdbmerchant.ui.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class EventMainActivity extends BaseActivity implements View.OnClickListener {
	private TextView text1;
	private TextView text2;
	private TextView text3;

	private ImageView tabLine;
	/**
	 * A third of the screen width in pixels, set in initView before the page listener moves the
	 * underline by it.
	 */
	private static int tabWidth;

	private FragmentAdapter adapter;
	private ViewPager pager;
	/**
	 * Read once at creation; updateUser reads its user id.
	 */
	private User userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_manager);
		initView();
	}

	public void initView() {
		userInfo = MyApplication.getInstance().getUser_2();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		tabWidth = displayMetrics.widthPixels / 3;

		text1 = (TextView) findViewById(R.id.text1);
		text1.setOnClickListener(this);
		text2 = (TextView) findViewById(R.id.text2);
		text2.setOnClickListener(this);
		text3 = (TextView) findViewById(R.id.text3);
		text3.setOnClickListener(this);

		tabLine = (ImageView) findViewById(R.id.tabLine);

		findViewById(R.id.btn_add).setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.viewPager1);
		adapter = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageListener());

		Bitmap tabBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line1);

		// The height is 4 dp in pixels, e.g. density 2.0 gives 8 px.
		int h = (int) (4 * getResources().getDisplayMetrics().density);
		// Crops from the top-left corner. The drawable must be at least tabWidth wide and h tall,
		// otherwise createBitmap throws IllegalArgumentException.
		tabBitmap = Bitmap.createBitmap(tabBitmap, 0, 0, tabWidth, h);
		tabLine.setImageBitmap(tabBitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			Intent intent = new Intent();
			intent.setClass(this, EventAddActivity.class);
			// Request code 0; onActivityResult decides only by the result code.
			startActivityForResult(intent, 0);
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
		if (resultCode == EventDetailActivity.RESULT_CODE_OK) {
			// 跳转到第二个栏目，刷新该栏目。
			pager.setCurrentItem(1);
			// Returns the instance held by the fragment manager, creating it if absent.
			EventFragment ugcFragment = (EventFragment) adapter.instantiateItem(pager, 1);
			// Completes any fragment transaction instantiateItem began, so the fragment is
			// attached before refresh is called.
			adapter.finishUpdate(pager);
			ugcFragment.refresh();
			updateUser();
		}
	}

	private void updateUser() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userId", userInfo.getUserId());
		// Posts the current user's id to the user-info endpoint.
		HttpUtil.post(mContext, "https://api.example/m-manager//app/userInfo.do", requestMap, new UserInfoHandler());
	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Caches fragments by position so getItem returns the same instance each time for a
		 * position.
		 */
		SparseArray<EventFragment> map = new SparseArray<EventFragment>();

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			EventFragment fragment = map.get(position);
			if (fragment == null) {
				fragment = new EventFragment();
				map.put(position, fragment);
				Bundle data = new Bundle();
				// Maps position 0, 1, 2 to tab type 1, 2, 3; getCount keeps positions within this
				// range.
				int[] status = { 1, 2, 3 };
				data.putInt(EventFragment.STATUS, status[position]);
				fragment.setArguments(data);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	private class UserInfoHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case 0:
				// The whole response body, not just "result", goes to parseUser.
				UserUtil.parseUser(content);
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_LONG).show();
			}
		}
	}

	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			// arg1 is the fraction of the drag toward the next page, so the underline moves with
			// the finger.
			setTabLine(position, arg1);
		}

		@Override
		public void onPageSelected(int position) {
			// Colours the selected tab's header and greys the other two.
			TextView[] textViews = { text1, text2, text3 };
			int colorSystem = getResources().getColor(R.color.system);
			int colorBlack = getResources().getColor(R.color.darkgray);
			for (int i = 0; i < textViews.length; i++) {
				TextView tv = textViews[i];
				int color = i == position ? colorSystem : colorBlack;
				tv.setTextColor(color);
			}
			setTabLine(position, 0);
		}

		private void setTabLine(int position, float arg1) {
			Matrix matrix = new Matrix();
			// The offset is tabWidth × (position + fraction). E.g. a 1080 px screen gives tabWidth
			// 360, so position 1 at half a drag gives 360 + 180 = 540 px.
			matrix.setTranslate(tabWidth * position, 0);
			matrix.postTranslate(tabWidth * arg1, 0);
			tabLine.setImageMatrix(matrix);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}
}
