/*
 * Fetches receiver entries from the server with a GET request, turns each array element into a
 * ReplaceAccept and shows them in a ListView. Tapping an entry returns it to the caller as the
 * "way" extra with RESULT_OK and closes the screen. The list and the adapter share one List
 * instance, so a reload refills that list in place.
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
import com.quavonex.zdbmerchant.adapter.ReplaceAcceptAdapter;
import com.quavonex.zdbmerchant.model.ReplaceAccept;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceAcceptActivity extends BaseActivity {
	@Bind(R.id.listview)
	ListView listView;

	/**
	 * Created on the first non-empty result and reused afterwards, with notifyDataSetChanged,
	 * because it holds the same list object.
	 */
	ReplaceAcceptAdapter adapter;
	List<ReplaceAccept> list = new ArrayList<ReplaceAccept>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replace_accept);
		ButterKnife.bind(this);
		initView();
		loadData();
	}

	private void initView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after the adapter has been set, so the adapter is non-null here.
				ReplaceAccept onItem = adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("way", onItem);
				setResult(RESULT_OK, intent);
				finish();
			}

		});

	}

	private void loadData() {
		String methodName = "https://merchant.example/m-manager//app/merchantSub/merchantSubJsf.do";
		// Sends no parameters; AcceptHandler fills the list from the response.
		HttpUtil.get(mContext, methodName, null, new AcceptHandler());
	}

	private class AcceptHandler extends TextHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			showToast("获取失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// A non-200 status in onSuccess shows nothing.
			if (statusCode == 200) {
				try {
					JSONObject result = new JSONObject(responseString);
					int status = result.optInt("status");
					String errMsg = result.optString("errMsg");

					if (status == 0) {
						JSONArray resultArray = result.optJSONArray("result");
						// Clearing first keeps a repeated load from duplicating entries. An empty
						// or missing "result" array shows the toast below instead.
						list.clear();
						if (resultArray != null && resultArray.length() > 0) {
							for (int i = 0; i < resultArray.length(); i++) {
								// Each element is turned back into a JSON string and mapped to a
								// ReplaceAccept by JsonUtil.
								ReplaceAccept ac = (ReplaceAccept) JsonUtil.fromJson(
										resultArray.get(i).toString(), ReplaceAccept.class);
								list.add(ac);
							}
							if (adapter == null) {
								adapter = new ReplaceAcceptAdapter(mContext,
										list);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							showToast("没有接收方信息");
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
