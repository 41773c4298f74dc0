/*
 * Shows the advert price and position options from the server in a list and hands the tapped one
 * back to the calling screen. onCreate builds the list and its adapter before starting the
 * request, so the adapter exists by the time the response handler fills it. A tap returns the
 * chosen AdPrice under the DATA key with RESULT_OK and closes the screen.
 */
package com.quavonex.zdbmerchant.ui.advert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AdvertPositionActivity extends BaseActivity{

	public static final String DATA = "data";
	private ArrayAdapter<AdPrice> adapter;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_position);
		initView();
		loadData();
	}
	
	public void initView(){
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new PositonAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position counts header views, so the header count is subtracted to
				// index the adapter's own items.
				position = position - listView.getHeaderViewsCount();
				AdPrice adPrice = adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra(DATA, adPrice);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void loadData(){
		// No request parameters are sent; the last argument is the progress text shown while the
		// list loads.
		HttpUtil.post(this, ActionURL.ADVERT_PRICE_LIST, null, new AdvertPositionHandler(), "获取广告位置...");
	}
	
	private class AdvertPositionHandler extends HttpResponseHandler{

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject json = new JSONObject(content);
			// optInt falls back to 0 when "status" is absent, so a reply without it takes the
			// success branch.
			int status = json.optInt("status");
			String errMsg = json.optString("errMsg");
			switch (status) {
			case 0:
				json = json.getJSONObject("result");
				String adpricelist = json.optString("adPriceList");
				Gson gson = new Gson();
				// A TypeToken carries the generic List<AdPrice> type to Gson, which a plain class
				// literal cannot because of type erasure.
				Type type = new TypeToken<List<AdPrice>>(){}.getType();
				List<AdPrice> list = gson.fromJson(adpricelist, type);
				// addAll appends to whatever is already in the adapter; only one load is made,
				// from onCreate.
				adapter.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			case -1:
				showToast(R.string.system_error);
				break;
			default:
				showToast(errMsg);
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// The generic toast appears only when HttpUtil has not already shown one for this
			// error.
			if(!HttpUtil.hasShowErrorToast(error)){
				showToast("获取数据失败");
			}
		}
		
	}
}
