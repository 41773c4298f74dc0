/*
 * Shows one tab of the merchant's consumption records, chosen by the status argument, and loads it
 * from the server a page at a time. A load starts from setUserVisibleHint or onActivityCreated,
 * whichever sees the tab visible with an empty adapter, and also from pull-to-refresh, load-more
 * and the retry buttons. loadData sends the merchant id, the status and, after the first page, the
 * last received record id. ProductListHandler appends the parsed records, reports the three totals
 * to the listener, sets the page count and toggles the loading, empty and failure layouts.
 */
package com.quavonex.zdbmerchant.ui.notes;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.JsonUtils;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener{
	private View layout;
	private AnimationDrawable animationDrawable;
	private android.widget.ImageView loadView;
	private Context context;
	private LinearLayout loadFailLayout;
	private LinearLayout loadNullLayout;
	private LinearLayout loadLayout;
	private NoteAdapter mAdapter;
	private XListView xlistview;
	public static final String STATUS = "status";
	private int status;
	public static final String LIST = "list";
	public static final String COUNT = "count";
	/**
	 * Last value passed to setUserVisibleHint; onActivityCreated reads it to load a tab that
	 * became visible before its views existed.
	 */
	private boolean isVisibleToUser;
	/**
	 * Records per page used for the page count; replaced by the size of the first page the server
	 * returns.
	 */
	private int pageSize = 10;
	private HttpHandler<String> handler;
	/**
	 * True while a request is outstanding; only onLoadMore checks it.
	 */
	public boolean mLoading = true;
	private NotesListener notesListener;

	public NoteFragment()
	{
	}

	public NoteFragment(NotesListener notesListener)
	{
		this.notesListener = notesListener;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;

		// Loads only when the view exists, since loadFirstPageData touches views set up in
		// onActivityCreated, and only when nothing is shown yet, so swiping back to a filled tab
		// keeps its data.
		boolean isDataEmpty = (mAdapter == null || mAdapter.isEmpty());
		boolean isVisible = isDataEmpty && (getView() != null);

		if(isVisibleToUser && isVisible) {
			loadFirstPageData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notes, container, false);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		context = getActivity();
		layout = getView();
		// 0, 1 or 2 as set by the activity; picks which server total is used as this tab's record
		// count.
		status = getArguments().getInt(STATUS);
		
		loadFailLayout = (LinearLayout) layout.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) layout.findViewById(R.id.view_load_null);
		loadLayout = (LinearLayout) layout.findViewById(R.id.view_loading);
		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		
		loadView = (ImageView) layout.findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();
				
		xlistview = (XListView) layout.findViewById(R.id.xListView1);
		mAdapter = new NoteAdapter(context,this,status,xlistview);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		
		if(isVisibleToUser && mAdapter.isEmpty()) {
			loadFirstPageData();
		}
	}	
	
	/**
	 * Paging cursor: id of the last record received, 0 meaning start from the first page.
	 */
	private int lastDateId = 0;
	public void loadFirstPageData() {
		lastDateId = 0;
		loadLayout.setVisibility(View.VISIBLE);
		xlistview.reset();
		if(mAdapter != null){
			mAdapter.clear();
		}
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
		xlistview.setCurrentPage(1);
		loadData(1);
	}

	public void loadData(int page){
			mLoading = true;
			loadFailLayout.setVisibility(View.GONE);
			loadNullLayout.setVisibility(View.GONE);
			HashMap<String, Object> map = new HashMap<String, Object>();
			MyApplication application= (MyApplication) getActivity().getApplication();
			User user2=application.getUser_2();
			// Without a logged-in user no request is sent; the loading view is hidden and mLoading
			// cleared so load-more works again.
			if(user2==null)
			{
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				loadLayout.setVisibility(View.GONE);
				mLoading = false;
			}
			else{
				map.put("merchantId", user2.getMerchantId());
				map.put("type",1);
				map.put("timeType", status);
				// Passes the cursor so the server continues from the last record already received.
				if(lastDateId!=0){
					map.put("endId", lastDateId);
				}
				HttpUtil.get(context, "https://merchant.example/m-manager//app/couponsList.do", map, new ProductListHandler(status));
				
			}
	}

	private class ProductListHandler extends HttpResponseHandler {
		private int pageStatus;
		public ProductListHandler(int status)
		{
			this.pageStatus = status;
		}
		
		@Override
		public void onSuccess(String result) throws Exception {
			JSONObject json = new JSONObject(result);
			// Only status 0 counts as success; any other code shows the empty view if nothing is
			// listed yet.
			int code = json.optInt("status");
			switch (code) {
			case 0:
				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				JSONObject jsonObject = json.optJSONObject("result");
				int yesterday=jsonObject.optInt("yesterday");
				int day=jsonObject.optInt("day");
				int all=jsonObject.optInt("all");
				if(notesListener != null)
					notesListener.getDate(yesterday+"",day+"", all+"");
				JSONArray array = jsonObject.getJSONArray("list");
				List<Notes> list = new ArrayList<Notes>();
				for(int i=0;i<array.length();i++){
					String pj = array.getString(i);
					Notes product = JsonUtils.toBean(pj, Notes.class);
					list.add(product);
				}
				// Only the first page sets pageSize, so a shorter last page cannot shrink it.
				if(lastDateId == 0 && list.size()>0)
					pageSize = list.size();
				int count = 0;
				if(pageStatus == 0)
					count = yesterday;
				else if(pageStatus == 1)
					count = day;
				else if(pageStatus == 2)
					count = all;
				// Ceiling division: 25 records at 10 per page gives 25/10 + 1 = 3 pages, and
				// setPageCount receives 4.
				int pagecount =0;
				if(count%pageSize == 0){
					pagecount = count / pageSize;
				}else{
					pagecount = count / pageSize + 1;
				}
				xlistview.setPageCount(pagecount+1);
				// A pull-to-refresh reloads from the start, so old rows are dropped before the new
				// page is added.
				if (xlistview.isRefreshing()) {
	            	mAdapter.clear();
	            }
	            if(list!=null&&list.size()!=0){
	            	lastDateId = list.get(list.size()-1).getId();
	    			mAdapter.addAll(list);
	    		}
	            loadNullLayout.setVisibility(mAdapter.getCount()==0?View.VISIBLE:View.GONE);
	            if(mAdapter==null){
	            	mAdapter = new NoteAdapter(context,NoteFragment.this,code,xlistview);
	            	xlistview.setAdapter(mAdapter);
	            }else{
	            	mAdapter.notifyDataSetChanged();
	            }
				xlistview.update(true);
				break;
			default:
				updateFailureState(false);
				break;
			}
			mLoading = false;
		}

		@Override
		public void onFailure(Throwable error) {
			updateFailureState(true);
			mLoading = false;
		}

		/**
		 * A failed request shows the failure layout and an error status shows the empty layout,
		 * but either only when no rows are listed; otherwise existing rows stay visible.
		 */
		private void updateFailureState(boolean error) {
			loadLayout.setVisibility(View.GONE);
			if(mAdapter.isEmpty()){
				if(error){
					loadFailLayout.setVisibility(View.VISIBLE);
					loadNullLayout.setVisibility(View.GONE);
				}else{
					loadFailLayout.setVisibility(View.GONE);
					loadNullLayout.setVisibility(View.VISIBLE);
				}
			}else{
				loadFailLayout.setVisibility(View.GONE);
				loadNullLayout.setVisibility(View.GONE);
			}
			xlistview.update(false);			
		}
	}

	@Override
	public void onRefresh() {
		// Clearing the cursor makes loadData omit endId and fetch the first records again.
		lastDateId = 0;
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		if(!mLoading){
			loadData(xlistview.getCurrentPage());			
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.refreshBtn:
			case R.id.again_load:
				loadFirstPageData();
				break;
	
			default:
				break;
		}
	}
}
