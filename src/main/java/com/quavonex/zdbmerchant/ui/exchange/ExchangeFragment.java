/*
 * Shows a paged list of exchange items for the logged-in merchant, filtered by a type read from
 * the fragment arguments. The arguments can preload a list and page count; otherwise the first
 * page loads once the fragment is both visible and has a view. loadData sends merchantId, type,
 * pageSize and pageNum, and ExchangeListHandler parses the reply, sets the page count, fills the
 * shared adapter and switches between the loading, failed and empty views. The mLoading flag is
 * shared with onLoadMore to stop overlapping requests. Tapping an item opens a detail or edit
 * screen, chosen by type and audit status.
 */
package com.quavonex.zdbmerchant.ui.exchange;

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

public class ExchangeFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Argument keys: LIST holds a serialized ArrayList of Exchange shown before any request, COUNT
	 * is used as a page count, and STATUS is the type sent with requests and used to pick item
	 * actions.
	 */
	public static final String LIST = "list";
	public static final String COUNT = "count";
	public static final String STATUS = "status";

	private Context context;
	private AnimationDrawable animationDrawable;
	private View layout;
	private ImageView loadView;
	private LinearLayout loadFailLayout;
	private LinearLayout loadLayout;
	private LinearLayout loadNullLayout;
	private XListView xlistview;
	/**
	 * Kept because the visibility hint can arrive before the view exists, so onActivityCreated
	 * checks it again.
	 */
	private boolean isVisibleToUser;
	private ExchangeAdapter mAdapter;
	private int status;
	private ArrayList<Exchange> exchangeLists = new ArrayList<Exchange>();
	/**
	 * Items per request, also used to turn item counts into page numbers.
	 */
	private int pageSize = 10;
	/**
	 * Set at the start of loadData and cleared on the no-user path and at the end of every handler
	 * callback.
	 */
	public boolean mLoading = true;
	/**
	 * The latest request, kept so the next loadData can cancel it.
	 */
	private HttpHandler<String> handler;

	private int selectPosition;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// Loads only when nothing is shown yet, so returning to a filled tab keeps its rows.
		boolean loadDataAcitvted = (mAdapter == null) || (mAdapter != null && mAdapter.isEmpty());
		// A null view means onActivityCreated hasn't run yet, and that method repeats this check.
		if (isVisibleToUser && loadDataAcitvted && getView() != null) {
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

		context = getActivity();
		layout = getView();
		// The arguments bundle must be set before this fragment is attached, or this call throws.
		status = getArguments().getInt(STATUS);

		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		// 加载失败页
		loadFailLayout = (LinearLayout) layout
				.findViewById(R.id.view_load_fail);
		// 加载为空页
		loadNullLayout = (LinearLayout) layout
				.findViewById(R.id.view_load_null);
		// 加载中页
		loadLayout = (LinearLayout) layout.findViewById(R.id.view_loading);
		loadView = (ImageView) layout.findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();

		xlistview = (XListView) layout.findViewById(R.id.xListView1);
		// The adapter's referen callback makes it reload the whole list from page 1.
		mAdapter = new ExchangeAdapter(context, this, status, xlistview, new ExchangeAdapter.Listener() {
			@Override
			public void referen() {
				loadFirstPageData();
			}
		});
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The raw position still counts header rows; onItemClick removes them.
				ExchangeFragment.this.onItemClick(position);
			}
		});
		// Seeding runs before the visibility check, so a seeded list suppresses the first network
		// load.
		this.initHistoryData();
		//是否可见，必须容错处理
		if (isVisibleToUser && mAdapter.isEmpty()) {
			loadFirstPageData();
		}
	}
	
	private void initHistoryData() {
		Serializable sar = getArguments().getSerializable(LIST);
		if(sar instanceof ArrayList<?>){
			exchangeLists = (ArrayList<Exchange>)sar;
			mAdapter.addAll(exchangeLists);
			mAdapter.notifyDataSetChanged();
			// For example, 25 seeded items with pageSize 10 give ceil(2.5) = 3, so the list
			// resumes at page 3.
			int page = (int) Math.ceil((double)exchangeLists.size() / pageSize);
			if(page != 0) xlistview.setCurrentPage(page);
		}
		int count = getArguments().getInt(COUNT);
		// COUNT is taken directly as the number of pages, unlike the network reply, which gives an
		// item count.
		xlistview.setPageCount(count);
		// When the seeded pages already reach the total, the footer stops offering more.
		if(xlistview.getCurrentPage() == xlistview.getPageCount()) {
			xlistview.onLoadMoreAllComplete();
		}
		// Only the loading and failed views are hidden here; the empty view is left as it is.
		if(!mAdapter.isEmpty()){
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

	public void loadFirstPageData() {
		loadLayout.setVisibility(View.VISIBLE);
		// The list state and rows are cleared before page 1 is requested, so old rows don't stay
		// on screen during the reload.
		xlistview.reset();
		if (mAdapter != null)
			mAdapter.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		xlistview.setCurrentPage(1);
		
		loadData(1);
	}

	public void loadData(int currentPage) {
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();

		MyApplication application = (MyApplication) getActivity()
				.getApplication();
		User userInfo = application.getUser_2();

		// Without a user no request is sent and the loading views are put away.
		if (userInfo == null) {
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
			loadLayout.setVisibility(View.GONE);
			xlistview.update(false);
			mLoading = false;
			return;
		}

		// The merchant id comes from the logged-in user; type is this fragment's STATUS argument.
		requestMap.put("merchantId", userInfo.getMerchantId());
		requestMap.put("type", status);
		requestMap.put("pageSize", pageSize);
		requestMap.put("pageNum", currentPage);

		// Only one request is kept in handler, so an earlier request is cancelled before the new
		// one is sent.
		if (handler != null) {
			handler.cancel(true);
		}
		handler = HttpUtil.get(context, ActionURL.EXCHANGE_LIST_NEW,
				requestMap, new ExchangeListHandler());
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and load-more both request the page XListView reports as current.
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// Skipped while a request is running, so the same page isn't fetched twice.
		if (!mLoading)//是否正在加载
			loadData(xlistview.getCurrentPage());
	}

	/**
	 * 格式化网络结果
	 */
	private class ExchangeListHandler extends HttpResponseHandler {
		@Override
		@SuppressWarnings("deprecation")
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// This local status is the reply's result code, not the fragment's type field: 0 is
			// success, -1 shows a system-error toast, and any other value goes through the failure
			// path without a network error.
			int status = object.optInt("status");
			switch (status) {
			case 0:
				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				JSONObject result = object.optJSONObject("result");
				int count = result.optInt("count");

				int pageCount;
				// For example, count 25 gives 2 full pages plus 1, so 3 pages, while count 20
				// gives exactly 2.
				if (count % pageSize == 0)
					pageCount = count / pageSize;
				else
					pageCount = count / pageSize + 1;

				xlistview.setPageCount(pageCount);

				// Unlike the opt calls above, getJSONArray throws if the list is missing, which
				// ends this callback.
				JSONArray buys = result.getJSONArray("sellGoodsList");

				 List<Exchange> itemLists = new ArrayList<Exchange>();

				for (int i = 0; i < buys.length(); i++) {
					String json = buys.getString(i);
					Exchange item = JsonUtils.toBean(json, Exchange.class);
					itemLists.add(item);
				}

				// A refresh replaces the current rows, while load-more appends to them.
				if (xlistview.isRefreshing())
					mAdapter.clear();
				if (itemLists != null && itemLists.size() != 0)
					mAdapter.addAll(itemLists);

				// The empty view follows the adapter's total row count after merging, not the size
				// of this page.
				loadNullLayout.setVisibility((mAdapter.getCount() == 0) ? View.VISIBLE : View.GONE);

				if (mAdapter == null) {
					mAdapter = new ExchangeAdapter(context, ExchangeFragment.this, status, xlistview, new ExchangeAdapter.Listener() {
						@Override
						public void referen() {
							loadFirstPageData();
						}
					});
					
					xlistview.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}

				// Passing true marks a successful load; the failure paths pass false.
				xlistview.update(true);
				break;
			case -1:
				Toast.makeText(context, R.string.system_error, Toast.LENGTH_LONG).show();
				updateFailureState(false);
				break;
			default:
				updateFailureState(false);
				break;
			}
			mLoading = false;
		}

		/**
		 * With no rows, a network error shows the failed view and any other failure shows the
		 * empty view; when rows already exist, both are hidden so the rows stay visible.
		 */
		private void updateFailureState(final boolean networkError) {
			//加载中页面
			loadLayout.setVisibility(View.GONE);
			//判断是网络加载成功没数据还是加载失败
			if (mAdapter.isEmpty()) {
				//网络错误显示失败页，否则显示空页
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
	
	/**
	 * item 点击事件
	 */
	public void onItemClick(int position) {
		// For example, with one header, a raw position of 1 becomes item 0; taps on the header or
		// footer fall outside the range and are ignored.
		position = position - xlistview.getHeaderViewsCount();
		if(position > -1 && position < mAdapter.getCount()) {
			Exchange item = mAdapter.getItem(position);
			int id = item.getId();
			Intent intent = null;
			// Type 3 opens the edit screen for a result; type 2 opens detail for audit status 2
			// and edit for audit status 3, doing nothing for other statuses; type 1 opens detail.
			// The id is always sent as a string extra.
			if (status == 3) {
				intent = new Intent(context, ExchangeUpdateActivity.class);
				intent.putExtra("exchangeId", "" + id);
				this.startActivityForResult(intent, 0);
			} else if (status == 2) {
				if (item.getAuditStatus() == 2) {
					intent = new Intent(context, ExchangeDetailActivity.class);
					intent.putExtra("exchangeId", "" + id);
					startActivity(intent);
				} else if (item.getAuditStatus() == 3) {
					intent = new Intent(context, ExchangeUpdateActivity.class);
					intent.putExtra("exchangeId", "" + id);
					this.startActivityForResult(intent, 0);
				}
			} else if (status == 1) {
				// 进入兑换详细页
				intent = new Intent(context, ExchangeDetailActivity.class);
				intent.putExtra("exchangeId", "" + id);
				startActivity(intent);
			}
		}
	}
	
	public void refresh() {
		// Does nothing until onActivityCreated has set xlistview; after that it starts the list's
		// own refresh.
		if (xlistview != null)
			xlistview.onRefresh();
	}

}
