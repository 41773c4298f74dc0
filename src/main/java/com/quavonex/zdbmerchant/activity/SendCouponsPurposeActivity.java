/*
 * Shows a paged list of the merchant's coupons and returns the one the user taps to the calling
 * activity. onCreate binds the views, starts the loading animation, attaches the adapter to the
 * list field and requests page 1. Each request goes through loadData, and couponsHandler parses
 * the JSON reply, appends the items to that list, and updates the page count and the status
 * layouts. The refresh and load-more callbacks both call loadData with the list view's current
 * page, and mLoading stops load-more from starting while a request is still pending. A tap sends
 * the chosen coupon back under the extra key "type" with RESULT_OK and closes the activity.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.ConsumerCouponsAdapter;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.ConsumerCoupons;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCouponsPurposeActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@Bind(R.id.view_load_null)
	LinearLayout loadNullLayout;
	@Bind(R.id.view_load_fail)
	LinearLayout loadFailLayout;
	@Bind(R.id.load_iv)
	ImageView loadIv;
	@Bind(R.id.view_loading)
	LinearLayout loadLayout; // 加载
	@Bind(R.id.xListView)
	XListView xlistview;
	private int pageSize = 10;// 每页条数
	/**
	 * Set to true in loadData and cleared after a response is parsed or fails; onLoadMore checks
	 * it so the same page is not requested twice while a request is pending.
	 */
	public boolean mLoading = true; // 防止多次加载同一页

	ConsumerCouponsAdapter mAdapter;
	AnimationDrawable animationDrawable;
	User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_coupons_purpose);
		ButterKnife.bind(this);
		
		
		initView();
		loadFirstPageData(1);
	}

	private void initView() {
		// Every request sends this user's merchant ID, so the user must be set before loadData
		// runs.
		user = MyApplication.getInstance().getUser_2();
		
		loadIv.setImageResource(R.drawable.load_and_refresh_anim);
		// The cast needs the drawable set just above to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) loadIv.getDrawable();
		animationDrawable.start();
		
		// Field initialisers run before onCreate, so the list already exists here and the adapter
		// gets the same list instance that the response handler later appends to.
		mAdapter = new ConsumerCouponsAdapter(mContext, list);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions include header rows, so with one header a tap at position 1
				// maps to adapter item 0.
				position -= xlistview.getHeaderViewsCount(); // 减掉header
				ConsumerCoupons coupon = mAdapter.getItem(position);
				Intent data = new Intent();
				// The caller reads the chosen coupon from the "type" extra; this putExtra call
				// compiles only because ConsumerCoupons is Serializable or Parcelable.
				data.putExtra("type", coupon);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Empties the list, then either creates the adapter or notifies it, resets the list view's
	 * paging to page 1 and requests page 1 with the loading layout shown.
	 */
	private void loadFirstPageData(int pageNum) {
		loadLayout.setVisibility(View.VISIBLE);
		if (list != null) {
			list.clear();
		}
		if (mAdapter != null)
			mAdapter.clear();
		if (mAdapter == null) {
			mAdapter = new ConsumerCouponsAdapter(mContext, list);
			xlistview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		xlistview.setXListViewListener(this);
		loadLayout.setVisibility(View.VISIBLE);
		xlistview.reset();
		xlistview.setCurrentPage(1);
		loadData(1);
		
	}

	private void loadData(int pageNum) {
		// Marks a request as pending before posting, so a load-more callback that arrives before
		// the reply is ignored.
		mLoading = true;

		// Hides the fail and empty layouts so that neither stays on screen while the new request
		// runs.
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		params.put("merchantId", user.getMerchantId());

		HttpUtil.post(mContext,
				"https://merchant.example/m-manager//app/mCoupons/MerchantCouponsSpList.do", params,
				new couponsHandler());

		MyLog.e("https://merchant.example/m-manager//app/mCoupons/MerchantCouponsSpList.do?" + params.toString());
	}

	List<ConsumerCoupons> list = new ArrayList<ConsumerCoupons>();
	/**
	 * Handles the coupon list reply; its callbacks update the views and the activity's list, and
	 * they clear mLoading.
	 */
	class couponsHandler extends TextHttpResponseHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Only an HTTP 200 response is parsed.
			if (statusCode == 200) {
				try {
					JSONObject jo = new JSONObject(responseString);
					int status = jo.optInt("status");
					String errMsg = jo.optString("errMsg");

					// A body status of 0 means success; any other value logs errMsg and shows the
					// failure state.
					if (status == 0) {
						loadFailLayout.setVisibility(View.GONE);
						loadLayout.setVisibility(View.GONE);
						
						JSONObject result = jo.optJSONObject("result");
						int totalCount = result.optInt("count");
						// Rounds up: a count of 25 with pageSize 10 gives 2 full pages plus 1, so
						// 3; a count of 20 gives 2, and 0 gives 0.
						int pageCount =totalCount %pageSize==0?totalCount/pageSize:totalCount/pageSize+1;
						xlistview.setPageCount(pageCount);
						// During a refresh the old rows are cleared first, so the fetched page
						// replaces them instead of being appended.
						if(xlistview.isRefreshing()){
							mAdapter.clear();
						}
						JSONArray array = result.optJSONArray("list");
						// This local list shadows the field; items are parsed into it and then
						// appended to the field that the adapter was built on.
						List<ConsumerCoupons>list = new ArrayList<ConsumerCoupons>();
						for(int i=0;i<array.length();i++){
							ConsumerCoupons consumerCoupons = JsonUtil.fromJson(array.get(i).toString(), ConsumerCoupons.class);
							list.add(consumerCoupons);
						}
						SendCouponsPurposeActivity.this.list.addAll(list);
						
						// The empty layout's visibility follows mAdapter.getCount() after the
						// append.
						loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE: View.GONE);
						if (mAdapter == null) {
							mAdapter = new ConsumerCouponsAdapter(mContext,
									SendCouponsPurposeActivity.this.list);
							xlistview.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
						// update(true) tells the list view the load succeeded; failure paths pass
						// false through updateFailureState.
						xlistview.update(true);
					} else {
						MyLog.e(errMsg);
						updateFailureState(true);
					}
					mLoading = false;
				} catch (JSONException e) {
					e.printStackTrace();
					updateFailureState(true);
					mLoading = false;
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			updateFailureState(true);
			mLoading = false;
		}
		
		/**
		 * 根据网络状态动态改变view的状态
		 */
		private void updateFailureState(boolean isNetworkError) {
			loadLayout.setVisibility(View.GONE);
			// With no rows, the fail layout takes the list's place; when rows are already loaded,
			// both status layouts are hidden so the earlier items stay visible.
			if (mAdapter.isEmpty()) {
				if (isNetworkError) {
					loadFailLayout.setVisibility(View.VISIBLE);
					loadNullLayout.setVisibility(View.GONE);
				} else {
					loadFailLayout.setVisibility(View.GONE);
					loadNullLayout.setVisibility(View.VISIBLE);
				}
			} else {
				loadFailLayout.setVisibility(View.GONE);
				loadNullLayout.setVisibility(View.GONE);
			}
			xlistview.update(false);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh reloads the page the list view reports as current, and unlike onLoadMore it does
		// not check mLoading.
		loadData(xlistview.getCurrentPage()); // 刷新
	}
	@Override
	public void onLoadMore() {
		// Skips the request while one is still pending, for example when the end of the list is
		// reached twice before the reply arrives.
		if (!mLoading) {
			loadData(xlistview.getCurrentPage());
		}
	}
}
