/*
 * Shows a paged list of merchant shops in an XListView, with a StoreHeaderView added as a header.
 * initViews wires up the views and calls loadFirstPageData, which empties the adapter, sets the
 * list to page 1 and calls loadData. Pull-to-refresh and load-more both call loadData with the
 * list's current page. loadData sends a GET with pageSize and pageNum, turns result.count into a
 * page count for the list, and turns result.merchantShopList into Store objects. It appends them
 * to the adapter, clearing the adapter first when a refresh is running. mLoading is raised when a
 * request starts and lowered on each completion path, and onLoadMore requests only while it is
 * false.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.StoreAdapter;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Store;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.view.StoreHeaderView;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private XListView xListView;
	StoreAdapter adapter;
	MyApplication app;
	private User user;

	private TextView tixianTxt,chongzhiTxt;//提现,充值
	private TextView areaTxt,myStoreTxt; 

	/**
	 * Sent with each request, and used to turn the server's total count into a number of pages.
	 */
	private int pageSize = 10;
	/**
	 * Set to true at the start of loadData and set to false in every success, error and exception
	 * branch, so it marks a request that is still in flight.
	 */
	public boolean mLoading = true;
	StoreHeaderView headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		initViews();
	}

	private void initViews() {
		app = MyApplication.getInstance();
		user = app.getUser_2();
		areaTxt = (TextView) findViewById(R.id.area_txt);
		myStoreTxt = (TextView) findViewById(R.id.myStoreTxt);
		myStoreTxt.setOnClickListener(this);
		tixianTxt = (TextView) findViewById(R.id.tixian_txt);
		tixianTxt.setOnClickListener(this);
		chongzhiTxt = (TextView) findViewById(R.id.chongzhi_txt);
		chongzhiTxt.setOnClickListener(this);
		
		findViewById(R.id.type_txt).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);

		xListView = (XListView) findViewById(R.id.xListView);
		adapter = new StoreAdapter(mContext);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		// The null check means the header is added only once, even if initViews were to run again.
		if(headerView==null){
			headerView = new StoreHeaderView(mContext);
			xListView.addHeaderView(headerView);
		}
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				StoreActivity.this.onItemClick(position);
			}
			
		});
		
		loadFirstPageData();
	}
	
	private void loadFirstPageData(){
		// Resets the list and clears the adapter before page 1 is requested, so an earlier result
		// never stays above the fresh one.
		xListView.reset();
		if(adapter != null)
			adapter.clear();
		if(adapter != null)
			adapter.notifyDataSetChanged();
		xListView.setCurrentPage(1);
		loadData(1);
	}

	private void loadData(int pageNum) {
		mLoading = true;
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
		HttpUtil.get(mContext, "https://shop-api.example/m-manager//app/merchantShop/merchantShopList.do", params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				xListView.update(false);
				mLoading = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == HttpStatus.SC_OK) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int status = jsonObject.optInt("status");
						String errMsg = jsonObject.optString("errMsg");
						if(status==0){
							JSONObject jsonObject2 = jsonObject.optJSONObject("result");
							int count = jsonObject2.optInt("count");
							// This is a ceiling division: a count of 25 gives 25/10 = 2 plus 1 = 3
							// pages, a count of 20 gives exactly 2, and a count of 0 gives 0.
							int pageCount = count%pageSize==0?count/pageSize:count/pageSize+1;
							xListView.setPageCount(pageCount);
							// A missing array, or a missing "result" object, throws here; the
							// catch below then reports failure to the list and clears mLoading.
							JSONArray jsonList = jsonObject2.getJSONArray("merchantShopList");
							List<Store> olist = new ArrayList<Store>();
							for(int i=0;i<jsonList.length();i++){
								String jsonOrder = jsonList.getString(i);
								Store store = JsonUtil.fromJson(jsonOrder, Store.class);
								olist.add(store);
							}

							// A refresh replaces what is shown, while a load-more response is
							// appended after the rows already listed.
							if(xListView.isRefreshing()){
								adapter.clear();
							}
							if(olist!=null&&olist.size()!=0){
								adapter.addAll(olist);
							}
							if(adapter==null){
								adapter = new StoreAdapter(mContext);
								xListView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							// Reports the result to the list; every failure branch passes false
							// instead, so the list always hears back once per request.
							xListView.update(true);
						}else{
							showToast(errMsg);
							xListView.update(false);
						}
						mLoading = false;
					} catch (Exception e) {
						MyLog.e(e.getMessage());
						xListView.update(false);
						mLoading = false;
					}
				}else{
					showToast("网络请求失败");
					xListView.update(false);
					mLoading = false;
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// A refresh reloads the list's current page rather than page 1; which page that is depends
		// on XListView.
		loadData(xListView.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// Skipped while a request is in flight, so one scroll gesture cannot request the same page
		// twice.
		if(!mLoading){
			loadData(xListView.getCurrentPage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tixian_txt:

			break;
		case R.id.chongzhi_txt:
			
			break;
		case R.id.type_txt:
			
			break;
		}
	}

	private void onItemClick(int idx){

	}
	
	@Override
	public void onBackPressed() {
		// Sends the back press to BaseActivity's exit() instead of the default back handling.
		exit();
	}
}
