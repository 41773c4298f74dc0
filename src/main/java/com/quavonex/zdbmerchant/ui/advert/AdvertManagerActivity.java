/*
 * Hosts three AdvertFragment tabs in a ViewPager, one per audit status, with text tabs and an
 * indicator line. The line is cropped to a third of the screen width and slid along with the pager
 * scroll through its image matrix. The add button opens the add screen. A returned RESULT_CODE_OK
 * reloads the second tab and then posts the stored user id to fetch fresh user data, which
 * UserUtil parses.
 */
package com.quavonex.zdbmerchant.ui.advert;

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

public class AdvertManagerActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in initView to a third of the screen width: 1080 pixels gives 360. It is used both to
	 * crop the indicator and to offset it.
	 */
	private static int TAB_WIDTH = 0;
	private TextView	 text1,text2,text3;
	private ViewPager pager;
	private FragmentAdapter adapter;
	private ImageView tabLine;
	private User userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_manager);
		initView();
	}

	public void initView() {
		
		// The user is read once at creation; updateUser later sends this object's id.
		userInfo = MyApplication.getInstance().getUser_2();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		TAB_WIDTH = dm.widthPixels / 3;
		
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

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line1);
		// 4dp converted to pixels: density 3 gives 12. createBitmap crops the top-left TAB_WIDTH
		// by tabHeight pixels, so tab_line1 must be at least that large, or it throws
		// IllegalArgumentException.
		int tabHeight = (int) (4 * getResources().getDisplayMetrics().density);
		Bitmap tabImage = Bitmap.createBitmap(bitmap, 0, 0, TAB_WIDTH,
				tabHeight);
		tabLine.setImageBitmap(tabImage);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			Intent intent = new Intent();
			intent.setClass(this, AdvertAddActivity.class);
			// Only the result code is checked in onActivityResult, so the request code 0 does not
			// matter there.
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
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On AdvertDetailActivity.RESULT_CODE_OK the activity switches to the second tab, reloads
		// that tab and refreshes the user data.
		if(resultCode == AdvertDetailActivity.RESULT_CODE_OK){
			pager.setCurrentItem(1);
			// Returns the instance held by the fragment manager (created via getItem only if
			// absent), so this is the fragment the pager shows. Its refresh does nothing if its
			// view was not created yet.
			adapter.startUpdate(pager);
			AdvertFragment fragment = (AdvertFragment) adapter.instantiateItem(pager, 1);
			adapter.finishUpdate(pager);
			fragment.refresh();
			updateUser();
		}
	}
	
	
	private void updateUser(){
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		// The request body holds only the user id; the response is handled by UserInfoHandler.
		requestMap.put("userId", userInfo.getUserId());
		HttpUtil.post(mContext, "https://merchant.example/m-manager//app/userInfo.do", requestMap, new UserInfoHandler());
	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Caches one fragment per position so that repeated getItem calls return the same instance
		 * along with its arguments.
		 */
		SparseArray<AdvertFragment> map = new SparseArray<AdvertFragment>();

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int id) {
			AdvertFragment fragment = map.get(id);

			if (fragment == null) {
				fragment = new AdvertFragment();
				map.put(id, fragment);
				Bundle bundle = new Bundle();
				// Maps page position to audit status: 0→1, 1→2, 2→3. With getCount at 3, the
				// default 0 is never kept.
				int status = 0;
				switch (id) {
				case 0:
					status = 1;
					break;
				case 1:
					status = 2;
					break;
				case 2:
					status = 3;
					break;
				}
				bundle.putInt(AdvertFragment.STATUS, status);
				fragment.setArguments(bundle);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at three, matching text1 to text3 and the one-third tab width.
			return 3;
		}
	}
	
	public class PageListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * arg0 is the left page index and arg1 the fraction scrolled toward the next page.
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			setTabLine(arg0, arg1);
		}

		private void setTabLine(int arg0, float arg1) {
			Matrix matrix = new Matrix();
			// The translations add up: with TAB_WIDTH 360, page 0 and offset 0.5, the line moves 0
			// + 180 = 180 pixels.
			matrix.setTranslate(TAB_WIDTH * arg0, 0);
			float tagerX = TAB_WIDTH * arg1;
			matrix.postTranslate(tagerX, 0);
			tabLine.setImageMatrix(matrix);
		}

		public void onPageSelected(int arg0) {
			TextView[] textViews = {text1,text2,text3};
			for (int i = 0; i < textViews.length; i++) {
				// The selected tab uses the system colour and the other tabs darkgray.
				int color = (i == arg0 ? R.color.system
						: R.color.darkgray);
				textViews[i].setTextColor(getResources().getColor(color));
			}
			// Snaps the indicator to the selected tab's exact position, with no fractional offset.
			setTabLine(arg0, 0);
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
				// On status 0, the whole response body is passed to UserUtil.parseUser. Other
				// statuses show the server's errMsg.
				UserUtil.parseUser(content);
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// A network hint is shown only when HttpUtil has not already reported the error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_LONG).show();
			}
		}

	}
}
