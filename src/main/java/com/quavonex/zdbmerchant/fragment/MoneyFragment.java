/*
 * Shows a paged, pull-to-refresh list of balance records for the logged-in merchant, filtered by
 * the type passed in the fragment's arguments. onActivityCreated wires the views and the adapter,
 * and the first page is fetched when the fragment is visible and its adapter is empty; either
 * onActivityCreated or setUserVisibleHint can start that load. Each request sends merchantId, type
 * and, after the first rows, endId set to the id of the last row received. ProductListHandler
 * parses the reply, appends rows, sets the page count and switches between the loading, empty and
 * failure views, while mLoading stops onLoadMore from starting a request while one is pending.
 */
package com.quavonex.zdbmerchant.fragment;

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

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.MoneyDetailActivity;
import com.quavonex.zdbmerchant.adapter.MoneyAdapter;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Money;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyFragment extends Fragment implements XListView.IXListViewListener{
    
    public static final String STATUS = "status";
    private Context context;
    private AnimationDrawable animationDrawable;    // 进度条
    private View layout;    // 根视图
    private LinearLayout loadFailLayout;    // 网络加载失败结果
    private LinearLayout loadNullLayout;    // 加载结果为空结果
    private LinearLayout loadLayout;    // 加载中视图
    private ImageView loadView;    // 进度条
    private XListView xlistview;    // 下拉刷新控件
    private MoneyAdapter mAdapter;    // MoneyListAdapter
    /**
     * Record type read from the STATUS argument; it is sent with each request and passed to the
     * adapter and to the detail screen.
     */
    private int type;
    private boolean isVisibleToUser;    // 是否可见
    private int pageSize = 10;    // 每个页面请求数量
    /**
     * Set in loadData and cleared when the request ends or cannot be sent; onLoadMore does nothing
     * while it is true, including before the first load.
     */
    public boolean mLoading = true;    // 是否正在加载中
    /**
     * Id of the last row received, sent as endId to fetch the rows after it; 0 means start from
     * the top and leaves endId out.
     */
    private int lastDateId = 0;    // 接收最后一个数据的id
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_money, container, false);
    }
    
    public void onActivityCreated (Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        layout = getView();

        // getArguments must be non-null; a missing STATUS key reads as 0.
        type = getArguments().getInt(STATUS);
        
        // 查找控件
        loadFailLayout = (LinearLayout) layout.findViewById(R.id.view_load_fail);
        loadNullLayout = (LinearLayout) layout.findViewById(R.id.view_load_null);
        loadLayout = (LinearLayout) layout.findViewById(R.id.view_loading);
        loadView = (ImageView) layout.findViewById(R.id.load_iv);
        loadView.setImageResource(R.drawable.load_and_refresh_anim);
        // The cast works because the drawable resource is an animation; starting it keeps the
        // spinner moving while loadLayout is visible.
        animationDrawable = (AnimationDrawable) loadView.getDrawable();
        animationDrawable.start();
        xlistview = (XListView) layout.findViewById(R.id.xListView1);
        mAdapter = new MoneyAdapter(context,type);
        xlistview.setAdapter(mAdapter);
        xlistview.setXListViewListener(this);
        
        // Covers the case where setUserVisibleHint(true) ran before the view existed and therefore
        // skipped the load.
        if (isVisibleToUser &&  mAdapter.isEmpty()) {
            loadFirstPageData();
        }
        
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView positions count header rows, so the header count is subtracted before
                // indexing the adapter; with one header, position 1 maps to item 0.
                int pos = position - xlistview.getHeaderViewsCount();
                Money m = mAdapter.getItem(pos);
                startActivity(new Intent(context, MoneyDetailActivity.class).putExtra("type", type).putExtra("id", m.getId()));
            }
        });
        
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        boolean empty = mAdapter == null || (mAdapter != null && mAdapter.isEmpty());
        // The getView check skips the load before the view exists; onActivityCreated repeats the
        // visibility and empty checks later.
        if (isVisibleToUser && empty && getView() != null) {
            loadFirstPageData();
        };
    };
    
    // 初始加载数据
    public void loadFirstPageData() {
        // Resetting the cursor and clearing the adapter makes the next reply fill the list from
        // its first row.
        lastDateId = 0;
        loadLayout.setVisibility(View.VISIBLE);
        xlistview.reset();
        if(mAdapter != null){
            mAdapter.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        xlistview.setCurrentPage(1);  // 设置当前页面
        loadData(1);
    }
    
    // 加载数据
    public void loadData(int page) {
        // The page argument is not sent; the position on the server comes only from lastDateId
        // through endId.
        mLoading = true;
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        User user = ((MyApplication)getActivity().getApplication()).getUser_2();
        // With no stored user nothing is requested: the loading view is hidden and the list is
        // told that the update failed.
        if (user == null) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();            
            mLoading = false;
            loadLayout.setVisibility(View.GONE);
            xlistview.update(false);
            return;
        }
        params.put("merchantId", user.getMerchantId());
        params.put("type", type);
        if(lastDateId != 0){
            params.put("endId", lastDateId);
        }
        
        MyLog.e("https://api.example/m-manager//app/balanceRecordList.do?" + params.toString());
        HttpUtil.get(context,"https://api.example/m-manager//app/balanceRecordList.do", params, new ProductListHandler());
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Resets the cursor so the request starts from the top; the handler then clears the old
        // rows because the list reports that it is refreshing.
        lastDateId = 0;
        int currentPage = xlistview.getCurrentPage();
        loadData(currentPage);
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Ignored while a request is pending, so reaching the end of the list cannot send
        // overlapping requests for the same endId.
        if (!mLoading) {
            int currentPage = xlistview.getCurrentPage();
            loadData(currentPage);
        }
    }
    
    
    private class ProductListHandler extends TextHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Only a 200 reply is parsed; any other code only shows a toast.
            if(statusCode == HttpStatus.SC_OK){
                // 报文格式 {status:0,result:{list:[...],count:1}}
                try {
                    JSONObject jResponse = new JSONObject(responseString);
                    int status = jResponse.optInt("status");
                    if (status == 0) {
                        loadFailLayout.setVisibility(View.GONE);    // 加载失败状态
                        loadLayout.setVisibility(View.GONE);
                        JSONObject result = jResponse.optJSONObject("result");
                        // A missing result or list throws here, and the catch then shows the
                        // failure state.
                        JSONArray jArray = result.getJSONArray("list");
                        List<Money> list = new ArrayList<Money>();
                        for (int i = 0; i < jArray.length(); i++) {
                            String jTmp = jArray.getString(i);
                            Money m = JsonUtil.fromJson(jTmp, Money.class);
                            list.add(m);
                        }
                        // 每页请求多少条
                        if(list.size() > 0 && lastDateId == 0){
                            // Page size follows the first page of a load, sent without endId.
                            // Later and empty pages keep the previous size, so the size starts at
                            // 10 and never becomes 0 for the modulo below.
                            pageSize = list.size();
                        }
                        // 总结果数
                        int count = result.getInt("count");
                        // Rounds the total up to whole pages: count 23 with pageSize 10 gives 3,
                        // count 20 gives 2, and count 0 gives 0.
                        int page = 0;
                        if (count % pageSize == 0) {
                            page = (count / pageSize);
                        } else {
                            page = (count / pageSize) + 1;
                        }
                        // The list receives one more than the number of pages, so count 23 sets a
                        // page count of 4.
                        xlistview.setPageCount(page + 1);
                        if (xlistview.isRefreshing()) {// 如果刷新，清除适配器
                            mAdapter.clear();
                        }
                        if (list != null && list.size() != 0) {
                            // The id of the last row becomes the endId of the next request, so
                            // onLoadMore continues after it.
                            lastDateId = list.get(list.size()-1).getId();
                            mAdapter.addAll(list);
                        }
                        // 设置是否加载为空
                        loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        if (mAdapter == null) {
                            mAdapter = new MoneyAdapter(context,type);
                            xlistview.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        xlistview.update(true);
                    } else {
                        // A non-zero status is shown as an empty result rather than as a network
                        // failure.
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
            // Network and HTTP errors show the failure view only when no rows are already on
            // screen.
            updateFailureState(true);
            mLoading = false;
        }

        // 加载失败显示与状态更改
        private void updateFailureState(boolean failure) {
            // Rows already on screen take priority: with a non-empty adapter both overlays are
            // hidden. With an empty adapter, true picks the failure view and false picks the empty
            // view, and the list is always told the update did not succeed.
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
