/*
 * Lists the merchant's account records page by page in a pull-to-refresh list and opens a detail
 * dialog when a row is tapped. Each page is one GET to ActionURL.ACCOUNT with the merchant id and
 * the timeType from getTimeType(), so subclasses change only the title and that value. onRefresh
 * and onLoadMore both go through loadData. lastId is the paging cursor they share: refresh clears
 * it, and each response moves it to the id of the last loaded row. The response handler either
 * replaces or extends the list, then updates the page count, the adapter and the empty-state text.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.AccountDetailAdapter;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.AccountDetail;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.view.dialog.AccountDetailDialog;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 当日交易明细：分页列出今天的账户明细，点击一行看详情
 */
public class AccountDetailTodayActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Rows per page, used only to turn the server's total count into a page count.
     */
    private static final int PAGE_SIZE = 10;
    private XListView xlistview;
    private TextView emptyTxt;
    private final List<AccountDetail> list = new ArrayList<AccountDetail>();
    private AccountDetailAdapter mAdapter;
    /**
     * Id of the last row loaded so far, sent as endId to ask for the next page; 0 means no cursor,
     * so the first page is requested.
     */
    private int lastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        ((TextView) findViewById(R.id.title)).setText(getTitleText());
        emptyTxt = (TextView) findViewById(R.id.empty_txt);
        xlistview = (XListView) findViewById(R.id.xListView1);
        mAdapter = new AccountDetailAdapter(mContext, list);
        xlistview.setAdapter(mAdapter);
        xlistview.setXListViewListener(this);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position counts any header rows the list view adds, so they are
                // subtracted to index into list; without this, a tap would open the wrong record
                // or run past the end.
                int pos = position - xlistview.getHeaderViewsCount();
                new AccountDetailDialog(mContext).setAccountDetail(list.get(pos)).show();
            }
        });
        xlistview.onRefresh();
    }

    protected String getTitleText() {
        return "当日交易明细";
    }

    /**
     * 1 今天，2 全部
     */
    protected int getTimeType() {
        return 1;
    }

    private void loadData() {
        User user = MyApplication.getInstance().getUser_2();
        if (user == null) {
            showToast("请先登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("merchantId", user.getMerchantId());
        params.put("timeType", getTimeType());
        // On the first page, endId is left out entirely rather than sent as 0.
        if (lastId != 0) {
            params.put("endId", lastId);
        }
        HttpUtil.get(mContext, ActionURL.ACCOUNT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // Any status other than 0 is treated as an error: the server's errMsg is shown
                    // and the list keeps its current rows.
                    if (json.optInt("status") != 0) {
                        showToast(json.optString("errMsg"));
                        xlistview.update(false);
                        return;
                    }
                    JSONObject result = json.optJSONObject("result");
                    // A missing result or list makes this line throw, which the catch below
                    // reports as 获取失败.
                    JSONArray array = result.getJSONArray("list");
                    // A refresh replaces the rows; a load-more appends the new page after the
                    // existing ones.
                    if (xlistview.isRefreshing()) {
                        list.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        list.add(JsonUtil.fromJson(array.getString(i), AccountDetail.class));
                    }
                    // An empty page leaves lastId unchanged, so the next load-more asks for the
                    // same cursor again.
                    if (!list.isEmpty()) {
                        lastId = list.get(list.size() - 1).getId();
                    }
                    int count = result.optInt("count");
                    // The count is divided by 10 and rounded up, then 1 is added: count 25 gives
                    // (25 + 9) / 10 = 3, then 4; count 0 gives 1.
                    xlistview.setPageCount((count + PAGE_SIZE - 1) / PAGE_SIZE + 1);
                    mAdapter.notifyDataSetChanged();
                    emptyTxt.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    xlistview.update(true);
                } catch (Exception e) {
                    showToast("获取失败");
                    xlistview.update(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("网络请求失败");
                xlistview.update(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The cursor is reset before loading so that a refresh always starts again from the first
        // page.
        lastId = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }
}
