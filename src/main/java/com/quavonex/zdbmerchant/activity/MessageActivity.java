/*
 * Shows the user's notice list in a pull-to-refresh list with loading, failure and empty
 * placeholders. onCreate starts the loading animation, attaches MessageAdapter and the row click
 * handler, then calls loadData. loadData clears the adapter, posts the user id and fills the
 * adapter from the result's noticeList. Refresh and load-more both rerun loadData from page 1, and
 * the error paths use updateFailureState to choose which placeholder shows. Tapping a row marks
 * that message read and opens its detail screen with the message as an extra.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.MessageAdapter;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Message;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 消息公告列表
 * 
 */
public class MessageActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView xlistview;
	private MessageAdapter mAdapter;
	private LinearLayout loadLayout;// 加载
	private LinearLayout loadFailLayout;// 加载失败
	private LinearLayout loadNullLayout;// 没有数据
	private ImageView loadView;
	private AnimationDrawable animationDrawable;
	private User user;
	/**
	 * Replaced by each parsed response. The adapter gets the items through addAll, so this field
	 * only holds the last result.
	 */
	List<Message> list = new ArrayList<Message>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		loadData();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		loadView = (ImageView) findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();

		xlistview = (XListView) findViewById(R.id.xListView1);
		mAdapter = new MessageAdapter(this);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(false);

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Removes header rows from the position. The range check then skips taps whose
				// index falls outside the adapter, such as headers or footers.
				int pos = position - xlistview.getHeaderViewsCount();
				if (pos > -1 && pos < mAdapter.getCount()) {
					Message msg = (Message) mAdapter.getItem(pos);
					// The read flag is set on the adapter's own object before it is put in the
					// intent, so the row in this list keeps the change too.
					msg.setHasRead(1);
					Intent intent = new Intent(mContext,
							MessageDetailActivity.class);
					intent.putExtra("message", msg);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		loadLayout.setVisibility(View.VISIBLE);
		// The adapter is cleared before the request is sent, so the list is empty while loading. A
		// failure therefore finds it empty and shows the failure view.
		xlistview.reset();

		if (mAdapter != null)
			mAdapter.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();

		// Always page 1, and no page number is sent with the request.
		xlistview.setCurrentPage(1);

		RequestParams params = new RequestParams();
		user = MyApplication.getInstance().getUser_2();
		// Expects a stored user; its id is the only request parameter.
		params.put("userId", user.getUserId());

		HttpUtil.post(mContext, "https://merchant.example/m-manager//app/noticeList.do", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						showToast("请求失败");
						updateFailureState(true);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (statusCode == 200) {
							try {

								// Placeholders are hidden before parsing. Any exception below
								// brings the failure view back through updateFailureState.
								loadFailLayout.setVisibility(View.GONE);
								loadLayout.setVisibility(View.GONE);
								JSONObject json = new JSONObject(responseString);
								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");
								// A nonzero status shows the server's errMsg. Because the adapter
								// was just cleared, updateFailureState then shows the failure
								// view.
								if (status != 0) {
									Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT)
											.show();
									updateFailureState(true);
								} else {
									JSONObject obj = json.getJSONObject("result");
									String list_str = obj.optString("noticeList");
									Gson g = new Gson();
									Type type = new TypeToken<List<Message>>() {
									}.getType();
									// Gson turns the noticeList string into Message objects. A
									// missing or empty string gives null, which the check below
									// skips.
									list = g.fromJson(list_str, type);

									// During pull-to-refresh the adapter is cleared again, so only
									// this response's items remain.
									if (xlistview.isRefreshing()) {
										mAdapter.clear();
									}

									if (null != list && list.size() != 0) {
										mAdapter.addAll(list);
									}

									// The empty view depends on the adapter count after adding. A
									// successful reply with no notices therefore shows the no-data
									// view.
									loadNullLayout
											.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE
													: View.GONE);

									if (mAdapter == null) {
										mAdapter = new MessageAdapter(mContext);
										xlistview.setAdapter(mAdapter);
									} else {
										mAdapter.notifyDataSetChanged();
									}

									xlistview.update(true);

								}
							} catch (Exception e) {
								MyLog.e(e.getMessage());
								updateFailureState(true);
							}
						} else {
							showToast("网络请求失败");
						}
					}
				});

	}

	/**
	 * 更新状态
	 */
	private void updateFailureState(boolean showErrDialog) {
		// showErrDialog chooses between the failure and no-data views only when the adapter is
		// empty. If it has items, both are hidden and the list stays visible. Every call in this
		// class passes true.
		loadLayout.setVisibility(View.GONE);

		if (mAdapter.isEmpty()) {
			if (showErrDialog) {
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

	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onRefresh() {
		loadData();
	}

	/**
	 * 加载更多监听
	 */
	@Override
	public void onLoadMore() {
		// Restarts from page 1 and clears the list, exactly as a refresh does.
		loadData();
	}

}
