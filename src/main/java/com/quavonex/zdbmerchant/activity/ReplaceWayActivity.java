/*
 * Lets the user pick a replacement source from a server list and returns it to the caller.
 * onCreate binds the list view and installs the click listener, then starts a GET request.
 * WayHandler parses the reply into list and binds or refreshes the adapter. Tapping a row puts the
 * chosen ReplaceWay under the "way" extra, sets RESULT_OK and finishes, and ReplaceActivity reads
 * it back in onActivityResult.
 */
package com.quavonex.zdbmerchant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.ReplaceWayAdapter;
import com.quavonex.zdbmerchant.model.ReplaceWay;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceWayActivity extends BaseActivity {


    @Bind(R.id.listview)
    ListView listView;
    ReplaceWayAdapter adapter;

    /**
     * Shared with the adapter; WayHandler clears and refills this same object.
     */
    List<ReplaceWay> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_way);
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after WayHandler has created the adapter, so a click implies
                // adapter is set.
                ReplaceWay item = adapter.getItem(position);
                Intent intent = new Intent();
                // The caller reads this with getSerializableExtra under the same key.
                intent.putExtra("way", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadData() {
        HttpUtil.get(mContext, "http://api.shop.example/m-manager//app/merchantSub/merchantSubLy.do", null,
                new WayHandler());
    }

    private class WayHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    if (status == 0) {
                        // optJSONArray returns null when result is missing or not an array. That
                        // case and an empty array both end in the 没有来源信息 toast.
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        list.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ReplaceWay replaceWay = JsonUtil.fromJson(jsonArray.get(i).toString(), ReplaceWay.class);
                                list.add(replaceWay);
                            }
                            // The adapter is created on the first non-empty load; later loads only
                            // notify it, since it holds this list.
                            if (adapter == null) {
                                adapter = new ReplaceWayAdapter(mContext, list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast("没有来源信息");
                        }
                    } else {
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取失败");
                }
            }
        }
    }

}
