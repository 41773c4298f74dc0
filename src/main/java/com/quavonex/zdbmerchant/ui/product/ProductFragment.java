/*
 * Shows a paged list of the merchant's products for one audit status taken from the STATUS
 * argument. Loading starts from setUserVisibleHint or onActivityCreated, whichever finds the view
 * ready, the fragment visible and the adapter empty, unless rows passed in the LIST argument
 * already fill it. loadData sends merchantId, auditStatus, pageSize and pageNum, and
 * ProductListHandler sets the page count, replaces or appends rows and switches the loading, empty
 * and failure panels. mLoading is true while a request is out, so onLoadMore does not start
 * another; tapping a row opens a screen chosen by the status.
 */
package com.quavonex.zdbmerchant.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.JsonUtils;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener {
	private XListView xlistview;
	private ProductAdapter mAdapter;
	
	private View layout;
	private Context context;
	private LinearLayout loadFailLayout;
	private LinearLayout loadNullLayout;
	private LinearLayout loadLayout;
	private ImageView loadView;
	private AnimationDrawable animationDrawable;
	
	private boolean isVisibleToUser;
	private HttpHandler<String> handler;
	
	private ArrayList<Product> productLists = new ArrayList<Product>(); // 产品列表
	private int pageSize = 10;
	/**
	 * Starts true so load-more is blocked before the first request; reset to false once a reply,
	 * failure or missing-login case is handled.
	 */
	public boolean mLoading = true;
	public final static String LIST="list";	
	public final static String COUNT="count";
	public final static String STATUS="status";
	private int selectPosition;
	/**
	 * Read once in onActivityCreated, sent as auditStatus, and used by onItemClick to pick the
	 * screen to open.
	 */
	private int status;//1：已通过 2：待审核 3：不通过
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser=isVisibleToUser;
		// An adapter that does not exist yet counts as empty.
		boolean isEmpty=(mAdapter==null||(mAdapter!=null&&mAdapter
				.isEmpty()))?true:false;
		// getView() is null before the view is created; onActivityCreated then repeats the
		// visibility check, so the first load happens in whichever of the two runs last with the
		// fragment visible.
		if (isVisibleToUser&&isEmpty&&getView()!=null) {
			loadFirstPageData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_event, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		layout=getView();
		// A missing STATUS key reads as 0, which onItemClick handles like the pending case.
		status=getArguments().getInt(STATUS);
		
		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		loadFailLayout = (LinearLayout) layout.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) layout.findViewById(R.id.view_load_null);
		loadLayout = (LinearLayout) layout.findViewById(R.id.view_loading);
		loadView = (ImageView) layout.findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable)loadView.getDrawable();
		animationDrawable.start();
		
		xlistview=(XListView)layout.findViewById(R.id.xListView1);
		mAdapter=new ProductAdapter(context, this, status, xlistview, new ProductAdapter.PListener() {
			
			@Override
			public void referen() {
				loadFirstPageData();
			}
		});
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() { //产品列表点击
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ProductFragment.this.onItemClick(position);
			}
        });
		// Cached rows go in before the visibility check below, so a fragment seeded with data does
		// not fetch again on creation.
		initHistoryData();
		
		if (isVisibleToUser&&mAdapter.isEmpty()) {
			loadFirstPageData();
		}
	}
	
	private void initHistoryData() {
		Serializable obj=getArguments().getSerializable(LIST);
		if (obj instanceof ArrayList<?>) {
			productLists=(ArrayList<Product>)obj;
			mAdapter.addAll(productLists);
			mAdapter.notifyDataSetChanged();
			int size=productLists.size();
			// Pages already held, rounded up: 15 rows with pageSize 10 give ceil(1.5) = 2; an
			// empty list gives 0 and the list view keeps its own current page.
			int currentPage=(int)Math.ceil((double)size/pageSize);
			if (currentPage!=0) {
				xlistview.setCurrentPage(currentPage);
			}
		}
		int count=getArguments().getInt(COUNT);
		// COUNT is passed to setPageCount unchanged; a missing key reads as 0.
		xlistview.setPageCount(count);
		int currentPage=xlistview.getCurrentPage();
		int pageCount=xlistview.getPageCount();
		// When the held page equals the page count, further load-more is closed off.
		if (currentPage==pageCount) {
			xlistview.onLoadMoreAllComplete();
		}
		if (!mAdapter.isEmpty()) {
			loadFailLayout.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshBtn:
			loadFirstPageData();
			break;
		case R.id.again_load:
			loadFirstPageData();
			break;

		}
	}
	
	public void loadFirstPageData(){	//加载第一页数据
		loadLayout.setVisibility(View.VISIBLE);
		
		// The list view is reset and the adapter emptied before page 1 is requested, so old rows
		// do not mix with the new first page.
		xlistview.reset();
		if (mAdapter!=null) {
			mAdapter.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		xlistview.setCurrentPage(1);
		loadData(1);
	}
	
	public void loadData(int page) {
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HashMap<String,Object> requestMap = new HashMap<String, Object>();
		MyApplication zdbApplication = (MyApplication) getActivity().getApplication();
		User user = zdbApplication.getUser_2();
		// Without a logged-in user no request is sent, and the loading panel and flag are undone
		// so the list is not left waiting.
		if(user == null){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
			loadLayout.setVisibility(View.GONE);
			xlistview.update(false);
			mLoading = false;
		}else{
			requestMap.put("merchantId", user.getMerchantId());
			requestMap.put("auditStatus", status);
			requestMap.put("pageSize", pageSize);
			requestMap.put("pageNum", page);
			
			// Only one list request is held at a time; a newer call cancels the one still stored.
			if (handler!=null) {
				handler.cancel(true);
			}
			handler= HttpUtil.get(context, ActionURL.PRODUCT_LIST, requestMap, new ProductListHandler());
		}
	}

	@Override
	public void onRefresh() {
		// Reloads whatever page the list view reports as current.
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		if (!mLoading) {
			loadData(xlistview.getCurrentPage());
		}
	}
	public void onItemClick(int position) {
		// Positions count header rows: with one header, position 1 maps to adapter index 0, and
		// header taps fall outside the range and are ignored.
		int index = position - xlistview.getHeaderViewsCount();
		if (index > -1 && index < mAdapter.getCount()) {
			Product product = mAdapter.getItem(index);
			int productId=product.getId();
			// Status 1 opens the read-only detail screen, 3 opens ProductUpdateActivity1 with
			// request code 1, and any other value opens ProductUpdateActivity with request code 0.
			if (status==1) {//1：已通过
				Intent intent=new Intent(context,ProductDetailActivity.class);
				intent.putExtra(ProductDetailActivity.PRODUCT_ID, productId+"");
				startActivity(intent);
			}else if (status==3) {//3：不通过
				Intent intent=new Intent(context,ProductUpdateActivity1.class);
				intent.putExtra(ProductDetailActivity.PRODUCT_ID, productId+"");
				startActivityForResult(intent, 1);
			}else { //2:待审核
				Intent intent=new Intent(context,ProductUpdateActivity.class);
				intent.putExtra(ProductDetailActivity.PRODUCT_ID, productId+"");
				startActivityForResult(intent, 0);
			}
		}
	}
	private class ProductListHandler extends HttpResponseHandler{
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// This local status is the reply code and shadows the audit-status field for the rest
			// of the method.
			int status=object.optInt("status");
			switch (status) {
			case -1:{
				Toast.makeText(context, R.string.system_error, Toast.LENGTH_LONG).show();
				updateFailureState(false);
				break;
			}
			case 0:{
				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				JSONObject resultObject=object.optJSONObject("result");
				int count=resultObject.optInt(COUNT);
				// Item total to page count, rounded up: 25 items give 25/10 + 1 = 3 pages, 20 give
				// 2.
				int pageCount=count%pageSize==0?count/pageSize:count/pageSize+1;
				xlistview.setPageCount(pageCount);
				
				JSONArray jsonArray=resultObject.getJSONArray(LIST);
				List<Product> list=new ArrayList<Product>();
				Product productInfo = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					String obj=jsonArray.getString(i);
					productInfo=JsonUtils.toBean(obj, Product.class);
					list.add(productInfo);
				}
				// A refresh reply replaces the rows; a load-more reply is appended to them.
				if (xlistview.isRefreshing()) {		//如果是刷新清除原有数据
					mAdapter.clear();
				}
				if (list!=null&&list.size()!=0) {
					mAdapter.addAll(list);
				}
				// The empty panel shows only when no rows remain after merging.
				loadNullLayout.setVisibility(mAdapter.getCount()==0?View.VISIBLE:View.GONE);
				if (mAdapter==null) {
					mAdapter = new ProductAdapter(context, ProductFragment.this, status, xlistview, new ProductAdapter.PListener() {
						
						@Override
						public void referen() {
							loadFirstPageData();
						}
					});
					xlistview.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				xlistview.update(true);
				break;
			}
			default:{
				updateFailureState(false);
				break;
			}
			}
			// Reached after every status branch, so the next load-more is allowed again.
			mLoading = false;
		
		}

		
		/**
		 * networkError true comes from onFailure and shows the failure panel; false comes from an
		 * error status and shows the empty panel. Either panel appears only when the adapter has
		 * no rows, otherwise both stay hidden and existing rows remain visible.
		 */
		private void updateFailureState(boolean networkError) {
			loadLayout.setVisibility(View.GONE);
			if (mAdapter.isEmpty()) {
				if (networkError) {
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
		@Override
		public void onFailure(Throwable error) {
			updateFailureState(true);
			mLoading = false;
		}
	}
	
	public void refresh(){
		// xlistview is null before onActivityCreated, so a call that early does nothing.
		if (xlistview!=null)
			xlistview.onRefresh();
	}

	/**
	 * Asks the server to unshelve the product; the handler keeps the product so that row can be
	 * dropped on success.
	 */
	private void deleteProduct(Product product) {
		int productId = product.getId();
		
		HashMap<String,Object> requestMap = new HashMap<String, Object>();
		requestMap.put("productId", productId);
		
		HttpUtil.post(context, ActionURL.PRODUCT_UNSHELVE, requestMap, new UserInfoHandler(product));
		
	}
	private class UserInfoHandler extends HttpResponseHandler {
		private Product product;
		
		public UserInfoHandler(Product product){
			this.product = product;
		}
		
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case 0: {
				ArrayList<Product> allData = mAdapter.getAllData();
				// ArrayList.remove(Object) matches by equals, so the row goes only if the held
				// Product equals an entry in the list getAllData returns.
				allData.remove(product);
				mAdapter.notifyDataSetChanged();

				break;
			}
			default: {
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// The fallback toast appears only if HttpUtil has not already shown one for this
			// error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(context, "下架产品失败", Toast.LENGTH_LONG)
						.show();
			}
		}

	}
}
