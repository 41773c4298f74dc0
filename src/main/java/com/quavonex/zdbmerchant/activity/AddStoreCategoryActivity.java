/*
 * Shows a category picker: a one-row first-level list and a grid of second-level categories
 * fetched from the server, and returns the tapped grid entry to the caller. initView requests the
 * category list as soon as the views are found, and each tap on a first-level row marks it
 * selected and sends the request again. CategoryHandler parses the response into arrayLists, the
 * same list the grid adapter holds, so refilling that list updates the grid. A tap on a grid cell
 * puts the chosen AddStoreCategory into the result intent under "cate" with RESULT_OK and closes
 * the screen.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.AddStoreCategoryAdapter;
import com.quavonex.zdbmerchant.adapter.AddStoreGridViewAdapter;
import com.quavonex.zdbmerchant.model.AddStoreCategory;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.MyListView;
import com.quavonex.zdbmerchant.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddStoreCategoryActivity extends BaseActivity {

    private MyListView listView;
    private NoScrollGridView gridView;
    /**
     * Labels for the first-level list; it has a single entry, so position 0 is the only row that
     * can be selected.
     */
    String[] foods = new String[]{"全部"};

    private AddStoreCategoryAdapter myAdapter;
    private AddStoreGridViewAdapter subAdapter;
    /**
     * Created on the first successful response and afterwards only cleared and refilled, never
     * reassigned, because the grid adapter keeps this same reference.
     */
    private List<AddStoreCategory> arrayLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_category);
        initView();
        myAdapter = new AddStoreCategoryAdapter(getApplicationContext(), foods);
        listView.setAdapter(myAdapter);
        //一级分类listView的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myAdapter.setSelectedPosition(position);
                myAdapter.notifyDataSetInvalidated();
                loadGridViewData();
            }
        });
        //二级分类gridview的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // AddStoreFirstActivity reads this extra with getSerializableExtra under request
                // code 2224, so the model has to remain Serializable for this hand-off.
                AddStoreCategory cate = (AddStoreCategory) subAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("cate", cate);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    private void initView() {
        listView = (MyListView) findViewById(R.id.listView);
        gridView = (NoScrollGridView) findViewById(R.id.gridView_listView);
        // A color value of 0 is fully transparent, so tapped grid cells show no selector
        // highlight.
        gridView.setSelector(new ColorDrawable(0));

        loadGridViewData();
    }


    private void loadGridViewData() {
        // The request carries no parameters, so each call fetches the same list whichever
        // first-level row is selected.
        String url = "http://merchant.example/m-manager//app/categoryList.do";
        HttpUtil.get(mContext, url, null, new CategoryHandler());
    }

    //默认第一个分类
    private void selectDefult() {
        myAdapter.setSelectedPosition(0);
        myAdapter.notifyDataSetInvalidated();
        loadGridViewData();
        subAdapter = new AddStoreGridViewAdapter(getApplicationContext(), arrayLists);
        gridView.setAdapter(subAdapter);
    }

    private class CategoryHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("分类加载失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    MyLog.e(responseString);
                    // The list is emptied before each successful load is added, so repeated loads
                    // do not pile up items.
                    if (arrayLists == null) {
                        arrayLists = new ArrayList<>();
                    }
                    JSONObject json = new JSONObject(responseString);
                    // Only status 0 counts as success; any other value shows the load-failed toast
                    // and leaves the grid as it was.
                    if (json.optInt("status") == 0) {
                        // Items are parsed into a separate list first, so an exception while
                        // reading the array is caught below before arrayLists is touched and the
                        // old grid stays. Example: a body like
                        // {"status":0,"result":{"children":[{...},{...}]}} yields two grid cells.
                        List<AddStoreCategory> listSub = new ArrayList<AddStoreCategory>();
                        JSONObject json1 = json.optJSONObject("result");
                        JSONArray jsonArray2 = json1.getJSONArray("children");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            AddStoreCategory model2 = JsonUtil.fromJson(jsonArray2.get(i).toString(), AddStoreCategory.class);
                            listSub.add(model2);
                        }
                        arrayLists.clear();
                        arrayLists.addAll(listSub);
                        // The adapter is built once, on the first success; later loads only notify
                        // it, since it already holds arrayLists.
                        if (subAdapter == null) {
                            subAdapter = new AddStoreGridViewAdapter(getApplicationContext(), arrayLists);
                            gridView.setAdapter(subAdapter);
                        } else {
                            subAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast("分类加载失败");
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            } else {
                showToast("网络请求失败");
            }
        }
    }
}
