/*
 * Lets the user search a paged list of merchants from the server, tick merchants in the list, see
 * the chosen logos in a horizontal strip, and send the choice back to the calling activity.
 * onCreate binds the views, initView wires the adapter and the row clicks, and loadFirstPageData
 * empties the list and asks for page 1. TypeHandler parses each reply and appends to the list that
 * the adapter displays, while the XListView callbacks ask for further pages. The choice is kept in
 * merchantList, which reloads never clear. Each fetched row whose id and name match a chosen entry
 * is flagged again, so ticks survive searches and refreshes.
 */
package com.quavonex.zdbmerchant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.CouponsWelfareAdapter;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.CouponsWelfare;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.listView.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCouponsWelfareActivity extends BaseActivity implements XListView.IXListViewListener {
    @Bind(R.id.view_load_null)
    LinearLayout loadNullLayout;
    @Bind(R.id.view_load_fail)
    LinearLayout loadFailLayout;
    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout loadLayout;
    @Bind(R.id.xListView)
    XListView xlistview;
    @Bind(R.id.search_edt)
    EditText searchEdt;
    @Bind(R.id.search_txt)
    TextView searchTxt;
    AnimationDrawable animationDrawable;
    /**
     * Sent as the page size and also used as the divisor when TypeHandler computes the page count.
     */
    private int pageSize = 10;
    CouponsWelfareAdapter adapter;
    /**
     * The adapter is built on this same instance, so clear or addAll followed by
     * notifyDataSetChanged changes what is shown.
     */
    List<CouponsWelfare> list = new ArrayList<CouponsWelfare>();
    /**
     * Guards onLoadMore against starting a second request while one is in flight; loadData sets it
     * and the response handler clears it.
     */
    public boolean mLoading = true;
    User user;
    CouponsWelfare welfare;
    @Bind(R.id.submit_txt)
    TextView submitTxt;
    String checkMerchantId = "";
    @Bind(R.id.id_gallery)
    LinearLayout idGallery;
    @Bind(R.id.img_scrollView)
    HorizontalScrollView imgScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_coupons_welfare);
        // Must follow setContentView, because binding looks the views up in the layout that call
        // inflates.
        ButterKnife.bind(this);
        initView();
        loadFirstPageData(1);
    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        // The cast needs the loading image's drawable to be an AnimationDrawable; starting it
        // makes the loading indicator animate during the first fetch.
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
        adapter = new CouponsWelfareAdapter(mContext, list);
        xlistview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        xlistview.setAdapter(adapter);
        xlistview.setXListViewListener(this);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position counts the list view's header rows. With one header, a click on
                // position 3 becomes index 2 in list.
                i -= xlistview.getHeaderViewsCount();
                welfare = list.get(i);
                // The row's tag is the adapter's ViewHolder, and its checkbox still shows the
                // state from before this click.
                CouponsWelfareAdapter.ViewHolder viewHolder = (CouponsWelfareAdapter.ViewHolder) view.getTag();
                // An already ticked row is unticked: every selected entry with the same id and
                // name is removed, and then the clicked object itself.
                if (viewHolder.checkBox.isChecked()) {
                    welfare.setFlag(false);
                    for(int j=0;j<merchantList.size();j++){
                        if(merchantList.get(j).getId().equals(welfare.getId())&&merchantList.get(j).getName().equals(welfare.getName())){
                            welfare.setFlag(false);
                            merchantList.remove(merchantList.get(j));
                        }
                    }
                    merchantList.remove(welfare);
                } else {
                    if (viewHolder.checkBox.isChecked()) {
                        welfare.setFlag(false);
                        merchantList.remove(welfare);
                    }else {
                        // An unticked row is flagged and appended to the selection.
                        welfare.setFlag(true);
                        merchantList.add(welfare);
                    }
                }
                // Redraws the rows so each checkbox follows its item's flag.
                adapter.notifyDataSetChanged();
               //使用HorizontalScrollView做一个显示
                setImg();
            }
        });
    }

    /**
     * Rebuilds the strip from scratch on every call: it hides when the selection is empty, drops
     * all children and inflates one item per selected merchant. Picasso loads each logo from
     * ActionURL.URL_IMAGE plus the logo path, with the default image as placeholder and as error
     * image.
     */
    private void setImg() {
        if(merchantList.size()==0){
            imgScrollView.setVisibility(View.GONE);
        }else {
            imgScrollView.setVisibility(View.VISIBLE);
        }
        idGallery.removeAllViews();
        for(int i=0;i<merchantList.size();i++){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_welfare_img, idGallery, false);
            ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            ImageView ivClose=(ImageView)view.findViewById(R.id.iv_close);
            Picasso.with(mContext).load(ActionURL.URL_IMAGE+merchantList.get(i).getLogo()).placeholder(R.mipmap.item_default_image)
                    .error(R.mipmap.item_default_image).into(ivLogo);
            idGallery.addView(view);
        }

    }


    /**
     * Resets the view to page 1 whatever pageIndex holds: the shared list is emptied, the adapter
     * is cleared or created, the loading layout is shown, and the list view's paging state is
     * reset before the request.
     */
    private void loadFirstPageData(int pageIndex) {
        loadLayout.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
        if (adapter == null) {
            adapter = new CouponsWelfareAdapter(mContext, list);
            xlistview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        xlistview.setXListViewListener(this);
        loadLayout.setVisibility(View.VISIBLE);
        xlistview.reset();
        xlistview.setCurrentPage(1);
        loadData(1);
    }

    /**
     * Marks a load in progress, hides the failure and empty views, and posts the search text
     * (empty when nothing is typed), the page number and the page size. The reply arrives later in
     * TypeHandler.
     */
    private void loadData(int pageIndex) {
        mLoading = true;
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("name", searchEdt.getText().toString());
        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);
        MyLog.e("https://merchant.example/m-manager//app/fuli/getMerchantList.do?" + params.toString());
        HttpUtil.post(mContext, "https://merchant.example/m-manager//app/fuli/getMerchantList.do", params, new TypeHandler());
    }

    private class TypeHandler extends TextHttpResponseHandler {

        /**
         * A network failure hides the loading view and shows the failure view instead, so the user
         * sees an error state rather than a spinner.
         */
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            showToast("获取失败");
            loadLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            mLoading = false;
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            // Only an HTTP 200 is parsed. Any other code leaves the loading and overlay views as
            // they were.
            if (i == 200) {
                try {
                    JSONObject js = new JSONObject(s);
                    // optInt returns 0 when the key is missing, so a reply without a status is
                    // treated as success.
                    int status = js.optInt("status");
                    String errMsg = js.optString("errMsg");
                    if (status == 0) {
                        loadFailLayout.setVisibility(View.GONE);
                        loadLayout.setVisibility(View.GONE);
                        JSONObject result = js.optJSONObject("result");
                        int count = result.optInt("count");
                        // Ceiling division: a count of 25 gives 25 % 10 = 5, so 25 / 10 + 1 = 3
                        // pages; a count of 20 gives 2 pages, and 0 gives 0.
                        int page = (count % pageSize == 0) ? count / pageSize
                                : (count / pageSize + 1);
                        //设置页码
                        xlistview.setPageCount(page);
                        // On pull-to-refresh the adapter is cleared before appending, so the
                        // refreshed page replaces the old rows instead of adding to them.
                        if (xlistview.isRefreshing()) {
                            adapter.clear();
                        }
                        JSONArray jsonArray = result.optJSONArray("list");
                        List<CouponsWelfare> newList = new ArrayList<>();
                        CouponsWelfare welfare;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            welfare = JsonUtil.fromJson(jsonArray.get(j).toString(), CouponsWelfare.class);
                            // Restores the tick on rows already in the selection, matched by both
                            // id and name, since each reply builds fresh objects.
                            for(int k=0;k<merchantList.size();k++){
                                if(merchantList.get(k).getId().equals(welfare.getId())&&merchantList.get(k).getName().equals(welfare.getName())){
                                    welfare.setFlag(true);
                                }
                            }
                            newList.add(welfare);
                        }
                        list.addAll(newList);

                        // The empty view is chosen after the new rows are added, so it shows only
                        // when the whole list is empty.
                        loadNullLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE
                                : View.GONE);
                        if (adapter == null) {
                            adapter = new CouponsWelfareAdapter(mContext, list);
                            xlistview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        xlistview.update(true);
                    } else {

                        MyLog.e(errMsg);
                    }
                    // mLoading becomes false after a parsed 200 response, onFailure or a
                    // JSONException. After a non-200 code it stays true and onLoadMore does nothing
                    // until loadData runs again.
                    mLoading = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取失败");
                    loadLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    mLoading = false;
                }
            }
        }
    }

    /**
     * The user's selection. Only row clicks change it; searches and page loads keep it, and it is
     * returned when the submit view is clicked.
     */
    ArrayList<CouponsWelfare> merchantList=new ArrayList<>();
    /**
     * Pull-to-refresh requests the current page without checking mLoading, unlike onLoadMore.
     */
    @Override
    public void onRefresh() {
        //刷新视图开始加载数据
        loadData(xlistview.getCurrentPage());
    }

    @Override
    public void onLoadMore() {
        // Ignores load-more while a request is pending, so pages are not fetched twice at once.
        if (!mLoading) {
            loadData(xlistview.getCurrentPage());
        }
    }


    @OnClick({R.id.submit_txt, R.id.search_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_txt://搜索
                // Empty search text is refused with a toast. Otherwise the list reloads from page
                // 1 and the soft keyboard is hidden.
                if (!TextUtils.isEmpty(searchEdt.getText().toString())) {
                    loadFirstPageData(1);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
                } else {
                    showToast("请输入搜索关键字");
                }
                break;
            case R.id.submit_txt://返回所选商家
                // A non-empty selection is put in the result as a Serializable under the "welfare"
                // key, with RESULT_OK, and the activity closes. An empty selection only shows a
                // toast and the activity stays open.
                if(merchantList.size()>0){
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("welfare",merchantList);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else {
                    showToast("请选择商家");
                }
                break;
        }
    }
}
