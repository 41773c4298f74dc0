/*
 * Shows a paged list of the merchant's adverts for one audit status, which comes from the fragment
 * arguments. Pages of ten are requested with the logged-in user's merchant id, and
 * AdvertListHandler merges each result into the adapter. It also switches between the loading,
 * failed and empty layouts. The first page loads lazily, only once the fragment is both visible to
 * the user and has its view. Both setUserVisibleHint and onActivityCreated check for that, because
 * either can come last. The arguments can also seed the list with earlier rows and a page count.
 * Tapping a row opens an edit or a detail screen, depending on status.
 */
package com.quavonex.zdbmerchant.ui.advert;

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

public class AdvertFragment extends Fragment implements View.OnClickListener,
	XListView.IXListViewListener {
	private Context context;
	
	/**
	 * status is the audit status sent as auditStatus; pageSize is used both as the request page
	 * size and in the page-count arithmetic.
	 */
	private int status, pageSize = 10, selectPosition;
	private HttpHandler<String> handler;
	public static final String STATUS = "status";
	public static final String LIST = "list";
	public static final String COUNT = "count";
	private ArrayList<Advert> AdvertLists = new ArrayList<Advert>();
	/**
	 * Starts true and is set again when each request begins. It is cleared only after a response
	 * or failure is handled, and onLoadMore checks it.
	 */
	public boolean mLoading = true;
	/**
	 * Remembered because the visibility hint may arrive before the view exists; onActivityCreated
	 * then checks it.
	 */
	private boolean isVisibleToUser;
	
	private LinearLayout loadFailLayout,loadLayout,loadNullLayout;
	
	// view
	private XListView xlistview;
	private AdvertAdapter mAdapter;
	private AnimationDrawable animationDrawable;
	private ImageView loadView;
	private View layout;
	
	
	
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// True when there is no adapter yet or it has no rows, so an already filled list is not
		// reloaded on every tab switch.
		boolean adapterEmpty = mAdapter == null || mAdapter != null
				&& mAdapter.isEmpty();
		if (isVisibleToUser && adapterEmpty && getView() != null) {
			loadFirstPageData();
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		layout = getView();
		
		// Requires arguments carrying STATUS; FragmentAdapter in AdvertManagerActivity sets them.
		status = getArguments().getInt(STATUS);
		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		loadFailLayout = (LinearLayout) layout.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) layout.findViewById(R.id.view_load_null);
		loadLayout = (LinearLayout) layout.findViewById(R.id.view_loading);
		loadView = (ImageView) layout.findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) loadView.getDrawable();
        // The loading animation starts at once. loadLayout stays visible until a response arrives
        // or initHistoryData finds seeded rows.
        animationDrawable.start();
        
        xlistview = (XListView) layout.findViewById(R.id.xListView1);
		mAdapter = new AdvertAdapter(context, status);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AdvertFragment.this.onItemClick(position);
			}
		});
        
		// Runs before the visibility check, so seeded rows make the adapter non-empty and prevent
		// a redundant first-page request.
		initHistoryData();
		
		if (isVisibleToUser && mAdapter.isEmpty()) {
			loadFirstPageData();
		}
	}
	
	private void initHistoryData() {
		Serializable listSerializable = getArguments()
				.getSerializable(LIST);
		// Only an ArrayList is accepted; anything else in LIST, including nothing, leaves the list
		// unseeded.
		if (listSerializable instanceof ArrayList<?>) {
			AdvertLists = (ArrayList<Advert>) listSerializable;
			mAdapter.addAll(AdvertLists);
			mAdapter.notifyDataSetChanged();
			// set page index
			int pageindex = (int) Math
					.ceil((double) AdvertLists.size() / pageSize);
			if (pageindex != 0) {
				xlistview.setCurrentPage(pageindex);
			}
		}
		
		// COUNT is used directly as a page count, and getInt returns 0 when it is absent. When the
		// current page already equals it, load-more is switched off.
		int count = getArguments().getInt(COUNT);
		xlistview.setPageCount(count);
		if (xlistview.getCurrentPage() == xlistview.getPageCount()) {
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
	
	
	/**
	 * Clears the rows and the list view's paging state, then requests page 1. The loading layout
	 * is shown again here because the response handlers are the ones that hide it.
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
	
	
	/**
	 * page is 1-based and sent as pageNum. The fail and empty layouts are hidden first so that
	 * only the outcome of this request decides which one shows.
	 */
	public void loadData(final int page) {
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		MyApplication application = (MyApplication) getActivity().getApplication();
		User userInfo = application.getUser_2();
		// With no logged-in user no request is sent, a toast appears and the flag is cleared.
		if (userInfo == null) {
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
			loadLayout.setVisibility(View.GONE);
			xlistview.update(false);
			mLoading = false;
		}else{
			requestMap.put("merchantId", userInfo.getMerchantId());
			requestMap.put("auditStatus", status);
			requestMap.put("pageSize", pageSize);// 每页显示的条目数
			requestMap.put(
					"pageNum", page);// 页码
			
			// Only the latest request may update the list; a pending one is cancelled before the
			// new one is sent.
			if(handler!=null){
				handler.cancel(true);
			}
			handler = HttpUtil.get(context,ActionURL.ADVERT_LIST, requestMap, new AdvertListHandler());
			
		}

		
		
	}

	private class AdvertListHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
			case 0:
				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);

				JSONObject resultObject = object.optJSONObject("result");
				// count is the total number of adverts, not pages. Its page count rounds up: 25
				// gives 25/10 + 1 = 3, and 20 gives exactly 2.
				int count = resultObject.optInt("count");
				int pageCount;
				if (count % pageSize == 0) {
					pageCount = count / pageSize;
				} else {
					pageCount = count / pageSize + 1;
				}
				xlistview.setPageCount(pageCount);
				// Unlike the opt calls above, getJSONArray throws when adList is missing, and the
				// exception propagates out of onSuccess.
				JSONArray array = resultObject.getJSONArray("adList");
				List<Advert> list = new ArrayList<Advert>();
				for (int i = 0; i < array.length(); i++) {
					String ProductJson = array.getString(i);
					Advert product = (Advert) JsonUtils.toBean(
							ProductJson, Advert.class);
					list.add(product);
				}

				// A refresh replaces the existing rows, while a load-more appends to them.
				if (xlistview.isRefreshing()) {
					mAdapter.clear();
				}
				if (list != null && list.size() != 0) {
					mAdapter.addAll(list);

				}
				// The empty layout depends on the total row count after merging, so an empty later
				// page does not hide rows that are already shown.
				loadNullLayout.setVisibility((mAdapter.getCount() == 0) ? View.VISIBLE
						: View.GONE);
				if (mAdapter == null) {
					mAdapter = new AdvertAdapter(context,status);
					xlistview.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}

				xlistview.update(true);

				
				break;
			// -1 adds a system-error toast. Every non-zero status then treats the result as "no
			// data", which shows the empty layout rather than the network-failure layout.
			case -1:
				Toast.makeText(context, R.string.system_error, Toast.LENGTH_LONG).show();
				updateFailureState(false);
				break;
			default:
				updateFailureState(false);
				break;
			}

			// Reached after every status, which lets onLoadMore fire again.
			mLoading = false;

		}

		/**
		 * The failure layout only matters when there are no rows. In that case networkError
		 * chooses the retry layout (true) or the empty layout (false). With rows present, both are
		 * hidden and the existing rows stay visible.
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
			// Transport failures show the retry layout, whose again_load button calls
			// loadFirstPageData.
			updateFailureState(true);
			mLoading = false;
		}
	}
	


	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the list view's current page, not page 1.
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// Ignores load-more while a request is in flight, so pages are not requested twice.
		if (!mLoading) {
			loadData(xlistview.getCurrentPage());
		}
	}
	
	public void onItemClick(int position) {
		// Converts the list position to an adapter index. For example, with one header view,
		// position 1 becomes index 0. Header and footer taps fall outside the range and are
		// ignored.
		position = position - xlistview.getHeaderViewsCount();
		if (position <= -1 || position >= mAdapter.getCount()) {// 由于有LoadMore等header和footer存在
			return;
		}
		Advert advertItem = mAdapter.getItem(position);
		int id = advertItem.getId();
		Class<?> class1;
		// Adverts in status 3 open the update screen; all other statuses open the read-only detail
		// screen. Both receive the id under ADVERT_ID.
		if (status == 3) {
			class1 = AdvertUpdateActivity.class;
			
		} else {
			class1 = AdvertDetailActivity.class;
			
		}
		Intent intent = new Intent(context, class1);
		intent.putExtra(AdvertDetailActivity.ADVERT_ID, id+"");
		startActivityForResult(intent, 0);
	}
	

	/**
	 * Builds request parameters from the advert's id under the key AdvertId.
	 */
	private void deleteAdvert(Advert advertItem) {
		int advertId = advertItem.getId();
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("AdvertId", advertId);

	}
	
	/**
	 * Holds the advert a request concerns, so a successful response can remove exactly that row.
	 */
	private class AdvertHandler extends HttpResponseHandler {

		private Advert advert;

		public AdvertHandler(Advert advert) {
			this.advert = advert;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case 0:
				ArrayList<Advert> allData = mAdapter.getAllData();
				// Removes the handler's advert from the list that getAllData returns, matched by
				// equals, and then redraws the adapter.
				allData.remove(advert);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onFailure(Throwable error) {
			// Shows its own toast only if HttpUtil has not already shown one for this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(context, "下架产品失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	
	
	
	/**
	 * AdvertManagerActivity calls this after a RESULT_CODE_OK result. It delegates to the list
	 * view's refresh, which ends up in onRefresh above.
	 */
	public void refresh() {
		if (xlistview != null) {
			xlistview.onRefresh();
		}
	}
}
