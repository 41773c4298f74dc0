/*
 * Backs an exchange-voucher list whose row layout depends on the status given at construction.
 * Status 1 shows a take-down button, 2 shows the audit state, and 3 shows a delete button. getView
 * fills each row from an Exchange item, loads its image through FinalBitmap and wires both buttons
 * to a confirmation dialog. A confirmed action calls operation, which sends a GET request with the
 * exchange id. ProductListHandler shows a toast on status 0 and calls listener.referen so the
 * owner can reload. The owner fills the list through clear and addAll.
 */
package com.quavonex.zdbmerchant.ui.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.util.TimeUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;
import com.quavonex.zdbmerchant.widget.CustomDialog;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ExchangeAdapter extends BaseAdapter {

	private ArrayList<Exchange> list = new ArrayList<Exchange>();
	private Context context;
	private FinalBitmap fb;
	private XListView xListView;
	Listener listener;
	private ExchangeFragment fragment;
	/**
	 * Fixed for the adapter's life; it selects the row layout, which timestamp is shown and that
	 * timestamp's label prefix.
	 */
	private int status;

	public ExchangeAdapter(Context context, ExchangeFragment fragment,
			int status, XListView listView, Listener listener) {
		this.context = context;
		this.fragment = fragment;
		this.status = status;
		this.listener = listener;
		this.xListView = listView;
		fb = FinalBitmap.create(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_event, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_productimg);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_productName);
			holder.onlineTime = (TextView) convertView
					.findViewById(R.id.tv_startTime);
			holder.statusTxt = (TextView) convertView
					.findViewById(R.id.status_txt);
			holder.soldOutBtn = (Button) convertView
					.findViewById(R.id.sold_out_btn);
			holder.deleteBtn = (Button) convertView
					.findViewById(R.id.delete_btn);
			holder.div = (RelativeLayout) convertView.findViewById(R.id.div);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Exchange productBean = getItem(position);
		if (productBean != null) {
			holder.name.setText(productBean.getProductName());
			String timeStrPrefix = getTimeStrPrefix();
			// Status 2 rows show the creation time, labelled "申请时间" (application time). Statuses 1
			// and 3 show the check time.
			String formatTime = TimeUtil.formatTime(status == 2 ? productBean
					.getCreateTime() : productBean.getCheckTime());
			holder.onlineTime.setText(timeStrPrefix+formatTime);
			if (!TextUtils.isEmpty(productBean.getImg())) {
				// The placeholders are set before display, so both the loading state and a failed
				// load show the default image.
				fb.configLoadfailImage(R.drawable.item_default_image);
				fb.configLoadingImage(R.drawable.item_default_image);
				fb.display(holder.image,
						"http://images.example/m-manager/" + productBean.getImg());
			} else {
				// Setting the default here stops a recycled row from keeping the previous item's
				// picture.
				holder.image.setImageResource(R.drawable.item_default_image);
			}
		}
		// In status 2 the buttons depend on the item's audit status. Audit status 2 shows "审核中"
		// (under review) in green with no buttons. Audit status 3 shows "未通过" (rejected) in red
		// with only the delete button.
		if (status == 1) {
			holder.soldOutBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setVisibility(View.GONE);
			holder.statusTxt.setVisibility(View.GONE);
		} else if (status == 2) {
			if (productBean.getAuditStatus() == 2) {
				holder.statusTxt.setText("审核中");
				holder.statusTxt.setTextColor(context.getResources().getColor(
						R.color.green));
				holder.soldOutBtn.setVisibility(View.GONE);
				holder.deleteBtn.setVisibility(View.GONE);
			} else if (productBean.getAuditStatus() == 3) {
				holder.statusTxt.setText("未通过");
				holder.statusTxt.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.soldOutBtn.setVisibility(View.GONE);
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}

		} else if (status == 3) {
			holder.statusTxt.setVisibility(View.GONE);
			holder.soldOutBtn.setVisibility(View.GONE);
			holder.deleteBtn.setVisibility(View.VISIBLE);
		}

		// Listeners are reattached on every bind, so a click acts on the item now in this row,
		// captured as the final productBean.
		holder.soldOutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CustomDialog(context)
						.setTitle("提示")
						.setMsg("确定要下架此兑换券吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										operation(productBean.getId(), 1);
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CustomDialog(context)
						.setTitle("提示")
						.setMsg("确定要删除此兑换券吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										operation(productBean.getId(), 2);
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		return convertView;
	}

	/**
	 * Called after a successful take-down or delete so the owner can refresh the list.
	 */
	public interface Listener {
		public void referen();
	}

	private class ViewHolder {

		public ImageView image;
		public Button deleteBtn;
		public Button soldOutBtn;
		public RelativeLayout div;
		public TextView validDate;

		public TextView name;
		public ImageButton consumeButton;
		public TextView price;
		public TextView onlineTime;
		public TextView statusTxt;

	}

	/**
	 * Flag 1 takes the voucher down through EXCHANGE_DELETE, and flag 2 deletes it through
	 * EXCHANGE_DELETE1. Any other flag sends nothing. Each request passes a progress message to
	 * HttpUtil.get.
	 */
	private void operation(long id, int flag) {
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("exchangeId", id);
		if (flag == 1) {
			HttpUtil.get(context, ActionURL.EXCHANGE_DELETE, map1,
					new ProductListHandler(flag), "下架中");
		} else if (flag == 2) {
			HttpUtil.get(context, ActionURL.EXCHANGE_DELETE1, map1,
					new ProductListHandler(flag), "删除中");
		}
	}

	/**
	 * Keeps the flag so the success toast matches the action that was requested.
	 */
	private class ProductListHandler extends HttpResponseHandler {

		private int flag;

		public ProductListHandler(int flag) {
			this.flag = flag;
		}

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject json = new JSONObject(content);
			int status = json.optInt("status");
			json.optString("errMsg");
			// Only status 0 counts as success. Any other status is ignored without a message, and
			// the list is not refreshed.
			switch (status) {
			case 0:
				if (flag == 1) {
					Toast.makeText(context, "下架成功", 0).show();
				} else if (flag == 2) {
					Toast.makeText(context, "删除成功", 0).show();
				}
				listener.referen();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
		}
	}

	/**
	 * Maps status 1, 2 and 3 to the prefixes for online time, application time and review time.
	 * Any other status leaves the prefix empty.
	 */
	private String getTimeStrPrefix() {
		String[] timeStrs = new String[] { "上线时间: ", "申请时间：", "审核时间:" };
		int[] statusArray = new int[] { 1, 2, 3 };
		String timeStr = "";
		for (int i = 0; i < statusArray.length; i++) {
			if (status == statusArray[i]) {
				timeStr = timeStrs[i];
			}
		}
		return timeStr;
	}

	/**
	 * Neither this method nor clear calls notifyDataSetChanged, so the caller has to do that after
	 * changing the data.
	 */
	public void addAll(Collection<? extends Exchange> collection) {
		list.addAll(collection);
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Returns the backing list itself, so changes made through it change the adapter's rows
	 * directly.
	 */
	public ArrayList<Exchange> getAllData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Exchange getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
