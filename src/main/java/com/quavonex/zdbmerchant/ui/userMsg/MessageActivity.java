/*
 * Shows a pull-to-refresh list of messages fetched through MessageUtil, with a loading animation,
 * an empty panel and a failure panel toggled around it. onCreate wires the views and then starts
 * the first load. The refresh button, the retry button, pull-to-refresh and load-more all go
 * through loadData, which empties the adapter, resets the list to page 1 and requests the messages
 * again. The success callback fills the adapter and shows the empty panel when nothing was loaded;
 * the failure callback hands off to updateFailureState. Tapping a row marks that message read on
 * the local object and opens MessageDetailActivity with it.
 */
package com.quavonex.zdbmerchant.ui.userMsg;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.Message;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.MessageUtil;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.List;

/**
 * 消息
 * 
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView xlistview;
	private MessageAdapter mAdapter;

	/**
	 * loadLayout holds the spinning animation shown until the first response arrives;
	 * loadNullLayout is the empty panel and loadFailLayout the failure panel.
	 */
	private LinearLayout loadNullLayout, loadFailLayout, loadLayout;
	private ImageView loadView;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		loadData();
	}

	private void initView() {
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);

		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadView = (ImageView) findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		// The cast relies on load_and_refresh_anim, set on the line above, being an animation
		// drawable.
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);

		xlistview = (XListView) findViewById(R.id.xListView1);
		mAdapter = new MessageAdapter(this);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		// Pull loading is off, so in practice each load fetches only the first page.
		xlistview.setPullLoadEnable(false);
		xlistview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Adapter indexes exclude header rows: with one header, list position 3
						// becomes adapter index 2. The range check then drops taps that land on a
						// header or footer row.
						position = position
								- xlistview.getHeaderViewsCount();
						if (position > -1 && position < mAdapter.getCount()) {
							Message message = (Message) mAdapter
									.getItem(position);
							// The read flag is set on the object sent as the extra; the detail
							// screen records the read on the server.
							message.setHasRead(1);
							Intent intent = new Intent(mContext,
									MessageDetailActivity.class);
							intent.putExtra(MessageDetailActivity.MESSAGE, message);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshBtn:
			loadData();
			break;
		case R.id.again_load:
			loadData();
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// Because the adapter is emptied before the request, a failed reload leaves it empty, and
		// updateFailureState then shows one of the two panels.
		xlistview.reset();
		if (mAdapter != null) {
			mAdapter.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		xlistview.setCurrentPage(1);

		MessageUtil.getMessageList(this, true, new MessageUtil.Callback() {

			@Override
			public void onSuccess(List<Message> messages) {
				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				// During a pull-refresh the adapter is cleared again so the results replace the
				// rows instead of being appended to them.
				if (xlistview.isRefreshing()) {
					mAdapter.clear();
				}
				if (messages != null && messages.size() != 0) {
					mAdapter.addAll(messages);
				}
				// The empty panel shows both when messages is null and when it is an empty list,
				// since either way the count stays 0.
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

			@Override
			public void onFailure(boolean answered) {
				updateFailureState(answered);
			}
		});
	}

	/**
	 * If rows are still shown, both panels stay hidden. If the adapter is empty, answered true
	 * shows the failure panel and false shows the empty panel.
	 */
	private void updateFailureState(boolean answered) {
		loadLayout.setVisibility(View.GONE);
		boolean showFailLayoutOrLoadNullLayout = mAdapter.isEmpty();

		if (showFailLayoutOrLoadNullLayout) {
			if (answered) {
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
		// Passes false where the success path passes true, so the list view is told which outcome
		// ended the load.
		xlistview.update(false);
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	/**
	 * Load-more also restarts from page 1 rather than fetching the next page.
	 */
	@Override
	public void onLoadMore() {
		loadData();
	}

}
