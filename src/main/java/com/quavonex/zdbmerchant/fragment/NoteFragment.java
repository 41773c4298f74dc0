/*
 * Lists the merchant's coupon notes for one time range (yesterday, today or all, taken from the
 * STATUS argument), with paging and pull-to-refresh. A visible fragment with an empty adapter
 * fetches the first page, and later pages pass the id of the last row as endId. ProductListHandler
 * appends rows and switches between the loading, empty and failure views. Each reply also carries
 * the three range totals: they go to the optional NotesListener, and the one that matches this
 * fragment's range sets the page count. mLoading keeps onLoadMore from overlapping a pending
 * request.
 */
package com.quavonex.zdbmerchant.fragment;

import android.annotation.SuppressLint;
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

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.NoteAdapter;
import com.quavonex.zdbmerchant.app.Constant;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.ui.notes.Notes;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.NotesListener;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint is silenced because the class has a constructor with arguments; a fragment that the system
 * recreates goes through the no-argument constructor and then has no listener.
 */
@SuppressLint("ValidFragment")
public class NoteFragment extends Fragment implements XListView.IXListViewListener{
    
    public static final String STATUS = "status";
    public static final String LIST ="list";
    public static final String COUNT ="count";
    private Context context;
    private AnimationDrawable animationDrawable;
    private View layout;
    private LinearLayout loadFailLayout;
    private LinearLayout loadNullLayout;
    private LinearLayout loadLayout;
    private ImageView loadView;
    private XListView xlistview;
    private NoteAdapter mAdapter;
    /**
     * Time-range code from the STATUS argument, sent as timeType and compared with the STATUS_
     * codes in Constant.
     */
    private int status;
    private boolean isVisibleToUser;
    private int pageSize = 10;    // 每个页面请求数量
    public boolean mLoading = true;
    private int lastDateId = 0;    // 接收最后一个数据的id
    /**
     * Receives the three range totals after each successful reply; it is null when the fragment
     * was built without one.
     */
    private NotesListener notesListener;
    
    
    public NoteFragment() {
        super();
    }

    public NoteFragment(NotesListener notesListener) {
        super();
        this.notesListener = notesListener;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        boolean empty = mAdapter == null || (mAdapter != null && mAdapter.isEmpty());
        // getView must be non-null, so before the view exists the load waits for onActivityCreated
        // to repeat the check.
        if (isVisibleToUser && empty && getView() != null) {
            loadFirstPageData();
        };
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notes, container, false);
    }
    
    public void onActivityCreated (Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        layout = getView();
        // getArguments must be non-null; a missing STATUS key reads as 0, the yesterday code.
        status = getArguments().getInt(STATUS);
        loadFailLayout = (LinearLayout)layout.findViewById(R.id.view_load_fail);
        loadNullLayout = (LinearLayout)layout.findViewById(R.id.view_load_null);
        loadLayout = (LinearLayout)layout.findViewById(R.id.view_loading);
        loadView = (ImageView)layout.findViewById(R.id.load_iv);
        loadView.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable)loadView.getDrawable();
        animationDrawable.start();
        xlistview = (XListView)layout.findViewById(R.id.xListView1);
        mAdapter = new NoteAdapter(context,this,status,xlistview);
        xlistview.setAdapter(mAdapter);
        xlistview.setXListViewListener(this);
        
        // Loads here when setUserVisibleHint(true) arrived before the view existed and so skipped
        // the load.
        if (isVisibleToUser && mAdapter.isEmpty()) {
            loadFirstPageData();
        }
       
    }
    
    public void loadFirstPageData() {
        // Starting from cursor 0 leaves endId out, so the reply starts from the first rows and may
        // also reset pageSize.
        lastDateId = 0;
        loadLayout.setVisibility(View.VISIBLE);
        xlistview.reset();
        if(mAdapter != null){
            mAdapter.clear();
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        xlistview.setCurrentPage(1);
        loadData(1);
    }
    
    /**
     * The page argument is not sent; the position in the list comes only from lastDateId through
     * endId.
     */
    public void loadData(int page) {
        mLoading = true;
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        User user = ((MyApplication)getActivity().getApplication()).getUser_2();
        // Without a stored user no request is made, and the list is told that the update failed.
        if (user == null) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();            
            mLoading = false;
            loadLayout.setVisibility(View.GONE);
            xlistview.update(false);
            return;
        }
        params.put("merchantId", user.getMerchantId());
        // type is fixed at 1 for this list; the time range travels in timeType.
        params.put("type", 1);
        params.put("timeType", status);
        if(lastDateId != 0){
            params.put("endId", lastDateId);
        }
        // The handler receives the current range code so it can pick the matching total from the
        // reply.
        HttpUtil.get(context,"https://api.example/m-manager//app/couponsList.do", params, new ProductListHandler(status));
        
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor restarts from the first rows; the handler removes the old rows while
        // the list is refreshing.
        lastDateId = 0;
        int currentPage = xlistview.getCurrentPage();
        loadData(currentPage);
    }

    @Override
    public void onLoadMore() {
        // Skipped while a request is pending, so the same endId is not requested twice.
        if (!mLoading) {
            int currentPage = xlistview.getCurrentPage();
            loadData(currentPage);
        }
    }
    
    
    private class ProductListHandler extends TextHttpResponseHandler {
        
        /**
         * Range code copied when the request is made; it picks which total sizes the page count.
         */
        private int status;    // 对象所处状态

        public ProductListHandler(int status) {
            super();
            this.status = status;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Only a 200 reply is parsed; any other code just shows a toast.
            if(statusCode == HttpStatus.SC_OK){
                // 报文格式 {status:0,result:{yesterday:1,day:1,all:1,list:[...]}}
                try {
                    JSONObject jResponse = new JSONObject(responseString);
                    int mStatus = jResponse.optInt("status");
                    if (mStatus == 0) {
                        loadFailLayout.setVisibility(View.GONE);    // 加载失败状态
                        loadLayout.setVisibility(View.GONE);
                        JSONObject result = jResponse.optJSONObject("result");
                        // optInt returns 0 for a missing total, so an absent field counts as no
                        // rows.
                        int yesterday = result.optInt("yesterday");
                        int day = result.optInt("day");
                        int all = result.optInt("all");
                        if (notesListener != null) {
                            // The totals are passed as strings, in the order yesterday, today,
                            // all.
                            notesListener.getDate(yesterday+"", day+"", all+"");
                        }
                        // A missing result or list throws here, and the catch shows the failure
                        // state.
                        JSONArray jArray = result.getJSONArray("list");
                        List<Notes> list = new ArrayList<Notes>();
                        for (int i = 0; i < jArray.length(); i++) {
                            String jTmp = jArray.getString(i);
                            Notes n = JsonUtil.fromJson(jTmp, Notes.class);
                            list.add(n);
                        }
                        // 每页请求多少条
                        if(list.size() > 0 && lastDateId == 0){
                            // Page size follows the last non-empty first-page response. An empty page keeps
                            // the previous size, so the size starts at 10 and never becomes 0 for
                            // the modulo below.
                            pageSize = list.size();
                        }
                        // 总结果数
                        int count = 0;
                        // Status 0 uses yesterday, 1 uses day and 2 uses all; any other code keeps
                        // count at 0, which gives 0 pages and a page count of 1.
                        if(status == Constant.STATUS_Yesterday){
                            count = yesterday;
                        }else if(status == Constant.STATUS_Today){
                            count = day;
                        }else if(status == Constant.STATUS_ALL){
                            count = all;
                        }
                        int page = 0;
                        // Rounds up to whole pages: all 15 with pageSize 10 gives 2 pages and
                        // setPageCount(3), while all 10 gives 1 page and setPageCount(2).
                        if (count % pageSize == 0) {
                            page = (count / pageSize);
                        } else {
                            page = (count / pageSize) + 1;
                        }
                        xlistview.setPageCount(page + 1);
                        if (xlistview.isRefreshing()) {// 如果刷新，清除适配器
                            mAdapter.clear();
                        }
                        if (list != null && list.size() != 0) {
                            // The id of the last row becomes the endId for the next load-more
                            // request.
                            lastDateId = list.get(list.size()-1).getId();
                            mAdapter.addAll(list);
                        }
                        // 设置是否加载为空
                        loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        if (mAdapter == null) {
                            mAdapter = new NoteAdapter(context,NoteFragment.this,mStatus,xlistview);
                            xlistview.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        xlistview.update(true);
                    } else {
                        // A non-zero status shows the empty view, not the failure view, when no
                        // rows are on screen.
                        updateFailureState(false);
                    }
                    // Reached for both zero and non-zero status. A JSON error jumps to the catch,
                    // which shows the failure state and clears mLoading.
                    mLoading = false;
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                    updateFailureState(true);
                    mLoading = false;
                }
            }else{
                Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Transport and HTTP errors arrive here; rows already shown stay visible, and the
            // failure view appears only on an empty list.
            updateFailureState(true);
            mLoading = false;
        }

        // 加载失败显示与状态更改
        private void updateFailureState(boolean failure) {
            // With rows already shown both overlays are hidden; with none, true shows the failure
            // view and false the empty view. The list is always told the update did not succeed.
            loadLayout.setVisibility(View.GONE);
            if (mAdapter.isEmpty()) {
                if (failure) {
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
}
