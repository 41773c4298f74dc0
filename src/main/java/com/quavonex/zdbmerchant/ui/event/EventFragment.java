/*
 * Shows one paged, refreshable list of events for the tab type passed in the STATUS argument.
 * onActivityCreated builds the views and adapter and seeds rows and page counts from the LIST and
 * COUNT arguments. It fetches page 1 only when the fragment is visible and the adapter is empty;
 * setUserVisibleHint does the same once the view exists. loadData sends a GET with merchant id,
 * type and paging, cancelling any earlier request. eventListHandler then fills the adapter, sets
 * the page count and toggles the loading, failure and empty layouts. `mLoading` stops onLoadMore
 * from sending overlapping requests.
 */
package com.quavonex.zdbmerchant.ui.event;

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

public class EventFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
	private Context context;
	private EventAdapter mAdapter;
	private XListView xlistview;
	/**
	 * Tab type from the arguments, sent as "type" and used by onItemClick to choose the next
	 * screen.
	 */
	private int status;
	/**
	 * Starts true, so onLoadMore does nothing until the first response or failure clears it.
	 */
	public  boolean mLoading = true;

	public static final String LIST = "list";
	public static final String COUNT = "count";
	private ArrayList<Event> eventLists = new ArrayList<Event>();
	private LinearLayout loadFailLayout;
	private int pageSize = 10;

	private int selectPosition;
	/**
	 * The request in flight; loadData cancels it before sending another.
	 */
	private HttpHandler<String> handler;
	private AnimationDrawable animationDrawable;
	private View layout;
	private ImageView loadView;
	private LinearLayout loadLayout;
	/**
	 * Remembered because the hint can arrive before the view exists, and onActivityCreated checks
	 * it again.
	 */
	private boolean isVisibleToUser;
	public static final String STATUS = "status";

	/** 无内容 */
	private LinearLayout loadNullLayout;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// True when nothing is shown yet: there is no adapter, or the adapter has no rows.
		boolean loadSuccess = mAdapter == null || (mAdapter != null && mAdapter.isEmpty());

		if (isVisibleToUser && loadSuccess && getView() != null) {
			loadFirstPageData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_event, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		layout = getView();
		// The arguments must exist and carry STATUS; EventMainActivity's pager adapter sets them.
		status = getArguments().getInt(STATUS);
		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		loadFailLayout = (LinearLayout) layout.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) layout.findViewById(R.id.view_load_null);
		loadLayout = (LinearLayout) layout.findViewById(R.id.view_loading);
		loadView = (ImageView) layout.findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		// The loading animation starts here and is seen whenever loadLayout is visible.
		animationDrawable.start();
		xlistview = (XListView) layout.findViewById(R.id.xListView1);
		// The adapter calls `referen` to request a reload from page 1.
		mAdapter = new EventAdapter(context, this, status, xlistview, new EventAdapter.Listener() {

			@Override
			public void referen() {
				loadFirstPageData();
			}
		});
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Passes the raw position, which still counts header views; onItemClick removes
				// them.
				EventFragment.this.onItemClick(position);
			}
		});
		// Seeding happens before the visibility check, so seeded rows stop the first fetch.
		initHistoryData();
		if (isVisibleToUser && mAdapter.isEmpty()) {
			loadFirstPageData();
		}
	}

	@SuppressWarnings("unchecked")
	private void initHistoryData() {
		Serializable object = getArguments().getSerializable(LIST);
		if (object instanceof ArrayList<?>) {
			eventLists = (ArrayList<Event>) object;
			mAdapter.addAll(eventLists);
					mAdapter.notifyDataSetChanged();
			// The current page is rounded up, e.g. 23 seeded rows with page size 10 give ceil(2.3)
			// = 3. An empty list gives 0, which leaves the current page unchanged.
			int currentPage = (int) Math.ceil((double) eventLists.size() / pageSize);
			if (currentPage != 0) {
				xlistview.setCurrentPage(currentPage);
			}
		}
		// COUNT is stored as the page count as given, and reads as 0 when absent. When the current
		// page reaches it, load-more is marked complete.
		int count = getArguments().getInt(COUNT);
		xlistview.setPageCount(count);
		if (xlistview.getCurrentPage() == xlistview.getPageCount()) {
			xlistview.onLoadMoreAllComplete();
		}
		// The loading and failure views are hidden only when seeded rows exist.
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

	/**
	 * Shows the spinner, resets the list view, empties the adapter and requests page 1.
	 */
	public void loadFirstPageData() {
		loadLayout.setVisibility(View.VISIBLE);
		xlistview.reset();
		if (mAdapter != null) {
			mAdapter.clear();
		}
		
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		xlistview.setCurrentPage(1);
		loadData(1);
	
	}

	public void loadData(final int page) {
		// Set before the request so that onLoadMore ignores repeats until a handler clears the
		// flag. With no logged-in user nothing is sent, a toast appears and the flag is cleared.
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		MyApplication application = (MyApplication) getActivity().getApplication();
		User userInfo = application.getUser_2();
		if(userInfo == null){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
			loadLayout.setVisibility(View.GONE);
			xlistview.update(false);
			mLoading = false;
		}else{
			
			requestMap.put("merchantId", userInfo.getMerchantId());
			// The tab type goes to the server as "type".
			requestMap.put("type", status);
			
			requestMap.put("pageSize", pageSize);
			requestMap.put("pageNum", page);
			// Cancelling the earlier request keeps a stale response from landing after a newer
			// one.
			if (handler != null) {
				handler.cancel(true);
			}
			handler = HttpUtil.get(context, ActionURL.EVENT_LIST_NEW, requestMap, new eventListHandler());
		}
	}

	@Override
	public void onRefresh() {
		// Reloads the list view's current page; the handler clears the adapter first while the
		// list view reports refreshing.
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		if (!mLoading) {
			loadData(xlistview.getCurrentPage());
		}
	}

	public void onItemClick(int position) {
		// Header views take up the first positions, so they are subtracted. Positions outside the
		// adapter, such as headers or a footer, are ignored.
		position -= xlistview.getHeaderViewsCount();

		if (position <= -1 || position >= mAdapter.getCount()) {
			return;
		}
		Event event = mAdapter.getItem(position);
		final long id = event.getId();
			// Status 3 opens the edit screen for a result. Status 1 opens the detail screen.
			// Status 2 opens the detail screen for audit status 2 and the edit screen for audit
			// status 3; any other audit value does nothing. Each screen gets the id as a string
			// under EVENT_ID.
			if (status == 3) {
				Intent intent = new Intent(context, EventUpdateActivity.class);
				intent.putExtra(EventDetailActivity.EVENT_ID, id + "");
				startActivityForResult(intent, 0);
			}else if (status == 2 ) {
				if(event.getAuditStatus() == 2){
					Intent	intent = new Intent(context, EventDetailActivity.class);
						intent.putExtra(EventDetailActivity.EVENT_ID, id + "");
						startActivity(intent);
				} else if (event.getAuditStatus() == 3) {
					Intent	intent = new Intent(context, EventUpdateActivity.class);
						intent.putExtra(EventDetailActivity.EVENT_ID, id + "");
						startActivityForResult(intent, 0);
				}
				
			}else if(status == 1){
				Intent intent = new Intent(context,EventDetailActivity.class);
				intent.putExtra(EventDetailActivity.EVENT_ID, id + "");
				startActivity(intent);
			}
	}

	private class eventListHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// This is the response status; inside this method it hides the fragment's tab-type
			// field of the same name.
			int status = object.optInt("status");
			switch (status) {
			case -1:
				Toast.makeText(context, R.string.system_error, Toast.LENGTH_LONG).show();
				updateFailureState(false);
				break;
			case 0:

				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				JSONObject resultObject = object.optJSONObject("result");
				// Pages are rounded up: a count of 23 gives 2 with remainder 3, so 3 pages; 20
				// gives 2 pages; 0 gives 0 pages.
				int count = resultObject.optInt("count");
				int pageCount = 0;
				if (count % pageSize == 0) {
					pageCount = count / pageSize;
				} else {
					pageCount = (count / pageSize) + 1;
				}
				xlistview.setPageCount(pageCount);
				
				JSONArray array = resultObject.getJSONArray("activityList");
				List<Event> list = new ArrayList<Event>();
				for (int i = 0; i < array.length(); i++) {
					String json = array.getString(i);
					Event event = JsonUtils.toBean(json, Event.class);
					list.add(event);
				}
				// A pull-to-refresh replaces the rows instead of appending to them.
				if (xlistview.isRefreshing()) {
					mAdapter.clear();
				}
				if (list != null && list.size() != 0) {
					
					mAdapter.addAll(list);
				}
				// The empty view follows the merged row count, so a page with no rows on a
				// non-empty list keeps it hidden.
				loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				if(mAdapter == null){
					mAdapter = 	new EventAdapter(context, EventFragment.this, status, xlistview, new EventAdapter.Listener() {
						
						@Override
						public void referen() {
							loadFirstPageData();
						}
					});
					xlistview.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				// Tells the list view the load succeeded.
				xlistview.update(true);
				break;
			default:
				updateFailureState(false);
				break;
			}
			// Cleared after every handled status, so load-more works again.
			mLoading = false;
		}

		/**
		 * With no rows, a network error shows the failure layout and a server error shows the
		 * empty layout. With rows, both stay hidden so the existing rows remain visible.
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

	/**
	 * Hands off to the list view's own refresh. Before the view is created this does nothing;
	 * EventMainActivity calls it after a result comes back.
	 */
	public void refresh() {
		if(xlistview !=null){
			xlistview.onRefresh();
		}
	}

}
