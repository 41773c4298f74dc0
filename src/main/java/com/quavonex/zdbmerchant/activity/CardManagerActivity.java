/*
 * Shows the merchant's bound bank cards and links to the add-card screen. The list is fetched from
 * ActionURL.CRAD_LIST by POST on every onResume. Each response replaces the rows in the shared
 * list that backs CardManagerAdapter and switches the empty-state text. A non-zero status or a
 * malformed body shows a toast and leaves the current rows as they are.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.CardManagerAdapter;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Crad;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡管理：列出已绑定的银行卡，可添加银行卡
 */
public class CardManagerActivity extends BaseActivity {
    /**
     * Backing list owned by this activity; the adapter reads the same instance, so it is cleared
     * and refilled in place, never reassigned.
     */
    private final List<Crad> list = new ArrayList<Crad>();
    private CardManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manager);
        adapter = new CardManagerAdapter(mContext, list);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag 1: AddBankCardActivity comes back to this list once the card is bound
                startActivity(new Intent(mContext, AddBankCardActivity.class).putExtra("flag", 1));
                // This screen closes when the add screen opens, and flag 1 tells the add screen to
                // bring the user back to a fresh copy of it.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, means the list is fetched again each time the screen
        // returns to the foreground.
        loadCards();
    }

    private void loadCards() {
        User user = MyApplication.getInstance().getUser_2();
        if (user == null) {
            // Without a logged-in user no request is sent and the list stays as it was.
            showToast("请先登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("merchantId", user.getMerchantId());
        HttpUtil.post(mContext, ActionURL.CRAD_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (json.optInt("status") != 0) {
                        showToast(json.optString("errMsg"));
                        return;
                    }
                    JSONArray array = json.getJSONObject("result").getJSONArray("bankcardList");
                    // Cleared only after the array has been found, so a response without
                    // bankcardList keeps the previous rows.
                    list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(JsonUtil.fromJson(array.getString(i), Crad.class));
                    }
                    adapter.notifyDataSetChanged();
                    // The empty-state text is shown only when the response held no cards.
                    findViewById(R.id.empty_txt).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    showToast("获取失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("网络请求失败");
            }
        });
    }
}
