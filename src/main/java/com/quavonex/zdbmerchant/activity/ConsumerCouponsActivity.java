/*
 * Shows a merchant's coupons in a paged, pull-to-refresh list with four filter tabs, and opens a
 * detail screen for rows of one tab. A tab click sets status and appType and calls selectPage,
 * which restyles the tabs and calls loadFirstPageData; that method empties the list, resets paging
 * and calls loadData. loadData posts the filters with the page number and merchant id, and
 * couponsHandler parses the reply into the list the adapter was built with. Refresh and load-more
 * callbacks from the list call loadData directly. A generation counter raised on each tab change
 * makes replies to older requests be ignored, and mLoading holds back load-more while a request is
 * pending.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public class ConsumerCouponsActivity extends BaseActivity implements XListView.IXListViewListener{
	
	@Bind(R.id.xListView) XListView xlistview;
	@Bind(R.id.view_loading) LinearLayout loadLayout;
	@Bind(R.id.load_iv) ImageView loadIv;
	@Bind(R.id.view_load_fail) LinearLayout loadFailLayout;
	@Bind(R.id.view_load_null) LinearLayout loadNullLayout;
	@Bind(R.id.text1) TextView text1;
	@Bind(R.id.text2) TextView text2;
	@Bind(R.id.text3) TextView text3;
	@Bind(R.id.text4) TextView text4;
	
	AnimationDrawable animationDrawable;
	ConsumerCouponsAdapter mAdapter;
	User user;
	/**
	 * Rows per request; also the divisor when the server's total count is turned into a page
	 * count.
	 */
	private int pageSize = 10;
	/**
	 * Set by loadData and cleared by the handler after it processes a reply; onLoadMore checks it
	 * so a second page request is not sent while one is pending.
	 */
	public boolean mLoading = true;
	List<ConsumerCoupons> list = new ArrayList<>();
	int position = 0;
	int activityType = 0;
	/**
	 * Sent as the status filter; 99 is the first tab's value and the one loaded at start.
	 */
	int mType = 99;
	/**
	 * Raised by selectPage; each handler captures the value when it is created and drops its reply
	 * if the value has changed since.
	 */
	private int mRequestGen = 0;
	/**
	 * Sent as appType, with 0 sent as an empty string. It also decides whether tapping a row opens
	 * the detail screen.
	 */
	int appType = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumer_coupons);
		ButterKnife.bind(this);
		initView();
		// Starts with the first tab's filters: status 99, activityType 0, appType 0.
		loadFirstPageData(1, mType,activityType);
	}
	
	private void initView() {
		user = MyApplication.getInstance().getUser_2();
		loadIv.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadIv.getDrawable();
		animationDrawable.start();
		
		mAdapter = new ConsumerCouponsAdapter(mContext, list);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions include header rows, so subtracting them gives an index into
				// the adapter's data; with one header, position 3 becomes item 2.
				int listPosition = position - xlistview.getHeaderViewsCount();
				ConsumerCoupons item = mAdapter.getItem(listPosition);
				// Only the third tab (appType 2) opens the detail screen; taps under the other
				// tabs do nothing.
				if(ConsumerCouponsActivity.this.appType == 2){
					startActivity(new Intent(mContext, ConsumerCouponsDetailActivity.class)
					.putExtra(ConsumerCouponsDetailActivity.ITEM, item));
				}
				
			}
		});
	
	}
	
	private void loadFirstPageData(int page, int type,int activityType) {
		loadLayout.setVisibility(View.VISIBLE);
		if(list != null)
		{
			list.clear();
		}
		if(mAdapter != null)
		{
			mAdapter.clear();
		}
		if(mAdapter == null)
		{
			mAdapter = new ConsumerCouponsAdapter(mContext, list);
			xlistview.setAdapter(mAdapter);
		}
		else
		{
			mAdapter.notifyDataSetChanged();
		}
		xlistview.setXListViewListener(this);
		loadLayout.setVisibility(View.VISIBLE);
		// Resets the list widget's paging so that refresh and load-more start again from page 1.
		xlistview.reset();
		xlistview.setCurrentPage(1);
		mType = type;
		// Stores the filters so that later refresh and load-more calls reuse them.
		this.activityType = activityType;
		loadData(1,mType,this.activityType);
	}

	private void loadData(int page, int status, int activityType) {
		mLoading = true;
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
    	
        RequestParams params = new RequestParams();
        params.put("status", status);
        // Zero means no filter and is sent as an empty string; for example, the third tab sends
        // status 1, an empty isActivityType and appType 2.
        if(activityType == 0){
        	params.put("isActivityType", "");
        } else {
        	params.put("isActivityType", activityType);
        }
        if(ConsumerCouponsActivity.this.appType == 0){
        	params.put("appType", "");
        } else {
        	params.put("appType", ConsumerCouponsActivity.this.appType);
        }
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        params.put("merchantId", user.getMerchantId());
        HttpUtil.post(mContext, "https://merchant.example/m-manager//app/mCoupons/MerchantCouponsList.do", params, new couponsHandler());
        MyLog.e("https://merchant.example/m-manager//app/mCoupons/MerchantCouponsList.do" + "?" + params.toString());
        
		
	}
	
	class couponsHandler extends TextHttpResponseHandler 
	 {
		/**
		 * Set when loadData constructs the handler, so it records the generation in force when the
		 * request was sent.
		 */
		final int gen = mRequestGen;

		 @Override
		 public void onSuccess(int statusCode, Header[] headers, String responseString) 
		 {
			 // Drops a reply to a request made under an earlier tab, so its rows cannot mix into
			 // the new tab's list.
			 if(gen != mRequestGen) return;
			 if(statusCode == 200)
			 {	
				 try {
					JSONObject jsonObject = new JSONObject(responseString);
					int status = jsonObject.optInt("status");
					String errMsg = jsonObject.optString("errMsg");
					if (status == 0) {
						loadFailLayout.setVisibility(View.GONE);
						loadLayout.setVisibility(View.GONE);
		
						JSONObject result = jsonObject.optJSONObject("result");
						int count = result.optInt("count");
						// Rounds up: a count of 23 gives 23 % 10 = 3, so 2 + 1 = 3 pages; 20 gives
						// 2; 0 gives 0.
						int pageCount = count % pageSize ==0 ? count / pageSize : count / pageSize + 1;
						xlistview.setPageCount(pageCount);
						// On pull-to-refresh the old rows are cleared before the new page is
						// appended; on load-more they are kept.
						if (xlistview.isRefreshing()) {
							mAdapter.clear();
						}
						JSONArray array = result.optJSONArray("list");
						List<ConsumerCoupons> consumerCoupons = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							consumerCoupons.add(JsonUtil.fromJson(array.get(i).toString(), ConsumerCoupons.class));
						}
						list.addAll(consumerCoupons);
						// Shows the empty view only when the adapter reports no rows after this
						// page was appended.
						loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
						if(mAdapter == null)
						{
							mAdapter = new ConsumerCouponsAdapter(mContext, list);
							xlistview.setAdapter(mAdapter);
						}
						else
						{
							mAdapter.notifyDataSetChanged();
						}
						// Ends the list's refresh or load-more with true; the failure path passes
						// false.
						xlistview.update(true);
					} else {
						MyLog.e(errMsg);
						updateFailureState(true);
					}
					// Cleared both after an error status and after a parsed page, so that
					// load-more can fire again.
					mLoading = false;
				} catch (JSONException e) {
					e.printStackTrace();
					updateFailureState(true);
					mLoading = false;
				}
			 }
		 }

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			if(gen != mRequestGen) return;
			updateFailureState(true);
			mLoading = false;
		} 
		 
		
		/**
		 * Hides the spinner. The failure view appears only when there are no rows; if rows are
		 * already shown, both status views stay hidden so a failed load-more keeps the existing
		 * rows in view. Every call in this class passes true.
		 */
		private void updateFailureState(boolean show) {
			loadLayout.setVisibility(View.GONE);
			if(mAdapter.isEmpty()) {
				if(show){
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
	
	/**
	 * Each tab sets status, tab index and appType before selectPage: first 99/0/0, second 1/1/1,
	 * third 1/2/2, fourth 2/3/0.
	 */
	@OnClick({R.id.text1, R.id.text2, R.id.text3, R.id.text4})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text1:
				mType = 99;
				position = 0;
				appType = 0;
				selectPage(position, 0, mType);
				break;
			case R.id.text2:
				mType = 1;
				position = 1;
				appType = 1;
				selectPage(position, 0, mType);
				break;
			case R.id.text3:
				mType = 1;
				position = 2;
				appType = 2;
				selectPage(position, 0, mType);
				break;
			case R.id.text4:
				mType = 2;
				position = 3;
				appType = 0;
				selectPage(position, 0, mType);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onRefresh() {
		loadData(xlistview.getCurrentPage(), mType, activityType);
	}

	@Override
	public void onLoadMore() {
		// Skips the request while another one is pending.
		if(!mLoading)
		loadData(xlistview.getCurrentPage(), mType, activityType);
	}
	
	private void selectPage(int position, int activityType, int status) {
		TextView [] textViews = new TextView [] {text1, text2, text3, text4};
		for (int i = 0; i < textViews.length; i++) {
			int color = i == position ? R.color.red : R.color.darkgray;
			// The selected tab gets red text and one tab image under it; the other tabs get dark
			// gray text and the other image.
			int drawableId = i == position ? R.mipmap.tab : R.mipmap.tab123;
			textViews[i].setTextColor(getResources().getColor(color));
			Drawable drawable= getResources().getDrawable(drawableId);
			// setCompoundDrawablesRelative draws with the drawable's existing bounds, so they are
			// first set to its minimum size; otherwise the image would have empty bounds.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textViews[i].setCompoundDrawablesRelative(null, null, null, drawable);
		}
		mType = status;
		ConsumerCouponsActivity.this.activityType = activityType;
		list.clear();
		// Raised before the reload, so replies to all earlier requests are ignored.
		mRequestGen++;
		loadFirstPageData(1, mType, ConsumerCouponsActivity.this.activityType);
	}
	
}
