/*
 * Fetches the merchant's coupon types once when the activity opens and lists them; tapping a row
 * returns that type to the caller under the extra key "type" with RESULT_OK and closes the
 * activity. onCreate binds the views, reads the user in initView and then calls loadData, which
 * posts the merchant ID. TypeHandler parses the reply into the list field and creates the adapter
 * on the first non-empty result; later replies only notify it. Failures and empty results are
 * reported with toasts.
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

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.CouponsTypeAdapter;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.CouponsType;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCouponsTypeActivity extends BaseActivity {
	@Bind(R.id.listview)
	ListView listView;

	CouponsTypeAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_coupons_type);
		ButterKnife.bind(this);
		
		initView();
		
		loadData();
	}
	/**
	 * Must be set in initView before loadData, because the request reads its merchant ID.
	 */
	User user;
	private void initView() {
		user = MyApplication.getInstance().getUser_2();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This list view has no header rows added, so the position indexes the adapter
				// directly.
				CouponsType type = adapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("type", type);
				setResult(RESULT_OK,data);
				finish();
			}
		});
	}


	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("merchantId", user.getMerchantId());
		HttpUtil.post(mContext, "https://merchant.example/m-manager//app/mCoupons/queryCouponsType.do", params, new TypeHandler());
	}
	List<CouponsType> list = new ArrayList<CouponsType>();
	private class TypeHandler extends TextHttpResponseHandler{

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			showToast("获取失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Only an HTTP 200 response is parsed; a body status of 0 means success, and any other
			// status shows errMsg as a toast.
			if (statusCode == 200) {
				try {
					JSONObject jo = new JSONObject(responseString);
					int status = jo.optInt("status");
					String errMsg = jo.optString("errMsg");
					if (status == 0) {
						JSONObject result = jo.optJSONObject("result");
						JSONArray array = result.optJSONArray("CouponsTypeList");
						// Clearing before refilling keeps a repeated reply from duplicating types.
						list.clear();
						if(array.length()>0){
							for(int i=0;i<array.length();i++){
								CouponsType type = JsonUtil.fromJson(array.get(i).toString(), CouponsType.class);
								list.add(type);
							}
							// The adapter is created only when items arrive, so it stays null
							// until the first non-empty reply.
							if (adapter== null) {
								adapter = new CouponsTypeAdapter(mContext, list);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							showToast("暂无类别信息");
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
