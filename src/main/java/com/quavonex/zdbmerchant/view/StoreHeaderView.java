/*
 * Fetches a list of stores over HTTP as soon as the view is constructed and shows each one as a
 * tile with an image and a name. The network callback parses the JSON reply into MingStore objects
 * in the shared list. It then calls initView, which reads that list to build the tiles with thin
 * white dividers between them. Failures show a toast or are only logged, and the view is left
 * unchanged.
 */
package com.quavonex.zdbmerchant.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.model.MingStore;
import com.quavonex.zdbmerchant.util.DensityUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店选项页头部
 */
public class StoreHeaderView extends LinearLayout {
	private Context context;
	private View layout;
	private LinearLayout container;
	/**
	 * Written by the response callback and read by initView; it is cleared before each refill, so
	 * a reload replaces the stores instead of appending to them.
	 */
	private List<MingStore> list = new ArrayList<MingStore>();

	public StoreHeaderView(Context context) {
		super(context);
		this.context = context;
		loadDate();
	}

	/**
	 * 请求门店信息
	 */
	public void loadDate() {
		HttpUtil.get(context, "http://api.example/m-manager//app/merchantShop/hotMerchantShopList.do", null, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A non-200 status that still reaches onSuccess is reported with the same toast as
				// onFailure.
				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(responseString);
						int status = obj.optInt("status");
						String errMsg = obj.optString("errMsg");
						// Status 0 in the body marks success; any other value shows the server's
						// errMsg instead.
						if (status == 0) {
							JSONArray array = obj.optJSONArray("result");
							list.clear();
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									MingStore store = JsonUtil.fromJson(array.get(i).toString(), MingStore.class);
									list.add(store);
								}
							}
							initView();
						} else {
							Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Parse errors are only logged, so no tiles are built and nothing is shown
						// to the user.
						MyLog.e(e.getMessage());
					}
				} else {
					Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void initView() {
		// 关联布局
		layout = LayoutInflater.from(context).inflate(R.layout.view_store_header, this);
		container = (LinearLayout) layout.findViewById(R.id.container);

		// 清空原有视图
		container.removeAllViews();

		// 重新添加内容
		for (int i = 0; i < list.size(); i++) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);

			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(context).load(ActionURL.URL_IMAGE + list.get(i).getImage())
					.placeholder(R.mipmap.item_default_image).error(R.mipmap.item_default_image).into(imageView);
			// 110 by 100 dp is converted to pixels for the current screen density.
			ll.addView(imageView, DensityUtil.dip2px(context, 110), DensityUtil.dip2px(context, 100));

			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER_HORIZONTAL);
			name.setText(list.get(i).getProductName());
			name.setTextSize(14);
			ll.addView(name);

			container.addView(ll);

			// 添加分割线
			if (i < list.size() - 1) {
				View view = new View(context);
				// The 10 is raw pixels, not dp, so the divider's on-screen width varies with
				// density.
				LayoutParams p = new LayoutParams(10, LayoutParams.MATCH_PARENT);
				view.setBackgroundColor(getResources().getColor(R.color.white));
				container.addView(view, p);
			}

			final MingStore store = list.get(i);

			// 绑定监听
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}
	}
}
