/*
 * Shows a list of products, one row each, with the product name, a labelled time, an image and
 * buttons. Which buttons show and which time is used depend on the status value fixed at
 * construction. The caller fills the rows through clear and addAll. getView reuses inflated rows
 * through a ViewHolder stored as the view tag. The delete button asks for confirmation and then
 * sends a GET request with the productId. A reply with status 0 shows a toast and calls
 * PListener.referen so the owner can reload the list.
 */
package com.quavonex.zdbmerchant.ui.product;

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

public class ProductAdapter extends BaseAdapter {
	
	/**
	 * Backing list for every row; getAllData hands out this same instance, so changes made through
	 * it show up in the adapter.
	 */
	private ArrayList<Product> list = new ArrayList<Product>();
	private Context context;
	private ProductFragment fragment;
	/**
	 * Status 1 and 3 show only the delete button, and 2 shows the under-review label; any other
	 * value gets an empty time prefix and no change to visibility.
	 */
	private int status;
	private XListView xListView;
	private FinalBitmap fb;
	/**
	 * Set only by the five-argument constructor and called once a delete succeeds.
	 */
	PListener listener;

	public ProductAdapter(Context context, ProductFragment fragment,int status,XListView xListView) {
		this.context = context;
		this.fragment = fragment;
		this.status = status;
		this.xListView = xListView;
		// Each adapter creates its own FinalBitmap instance to load row images asynchronously.
		this.fb = FinalBitmap.create(context); 
	}
	
	public ProductAdapter(Context context, ProductFragment fragment,int status,XListView xListView,final PListener listener) {
		this.context = context;
		this.fragment = fragment;
		this.status = status;
		this.xListView = xListView;
		this.listener = listener;
		this.fb=FinalBitmap.create(context); 
	}

	/**
	 * Neither addAll nor clear calls notifyDataSetChanged, so the list view sees the change only
	 * after the caller notifies it.
	 */
	public void addAll(Collection<? extends Product> collection) {
		list.addAll(collection);
	}

	public void clear(){
		list.clear();
	}
	
	public ArrayList<Product> getAllData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Product getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; the holder is kept as the tag
		// so that reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_event, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_productimg);
			holder.name = (TextView) convertView.findViewById(R.id.tv_productName);
			holder.onlineTime = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.statusTxt = (TextView) convertView.findViewById(R.id.status_txt);
			holder.soldOutBtn = (Button) convertView.findViewById(R.id.sold_out_btn);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
			holder.div = (RelativeLayout) convertView.findViewById(R.id.div);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the delete listener created below captures this row's product.
		final Product productBean = getItem(position);
		
		
		if(productBean!=null){
			holder.name.setText(productBean.getName());
			
			String timeStrPrefix=getTimeStrPrefix();
			// Status 2 shows the creation time and every other status shows the check time; for
			// example, status 2 gives "申请时间：" followed by the formatted create time.
			String time = TimeUtil.formatTime(status==2?productBean.getCreateTime():productBean.getCheckTime());
			
			holder.onlineTime.setText(timeStrPrefix + time);
		
			// With no image path, the default drawable is set directly, which also replaces any
			// picture left in a recycled row; when there is a path, both placeholders are
			// configured before each display call.
			if (!TextUtils.isEmpty(productBean.getImg())) {
				fb.configLoadfailImage(R.drawable.item_default_image);
				fb.configLoadingImage(R.drawable.item_default_image);
				fb.display(holder.image, "http://merchant.shop.example/m-manager/" + productBean.getImg());
			} else {
				holder.image.setImageResource(R.drawable.item_default_image);
			}
		} 
		
		if (status == 1) {
			holder.soldOutBtn.setVisibility(View.GONE);
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.statusTxt.setVisibility(View.GONE);
		} else if (status == 2) {
			holder.statusTxt.setVisibility(View.VISIBLE);
			holder.statusTxt.setText("审核中");
			holder.soldOutBtn.setVisibility(View.GONE);
			holder.deleteBtn.setVisibility(View.GONE);
		} else if (status == 3) {
			holder.soldOutBtn.setVisibility(View.GONE);
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.statusTxt.setVisibility(View.GONE);
		}
		
		// The listener is rebound on every call because a recycled view may now show a different
		// position's product.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog customDialog=new CustomDialog(context);
				customDialog.setTitle("提示").setMsg("删除该商品会把该商品的券也删除的，确定吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("productId", productBean.getId());
						// The last argument is the progress text shown while the delete request
						// runs.
						HttpUtil.get(context, "https://merchant.shop.example/m-manager//app/productDelete.do", map, new ProductListHandler(),"删除中");
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Walks two parallel arrays and returns the prefix whose index matches status; for example,
	 * status 3 matches index 2 and gives "审核时间:". With no match it returns "".
	 */
	private String getTimeStrPrefix() {
		String[] timeStrs = {"上线时间: ", "申请时间：", "审核时间:"};
		int[] statusArray = {1,2,3};
		String timeStr = "";
		for(int i=0;i<statusArray.length;i++){
			if(this.status == statusArray[i]) {
				timeStr = timeStrs[i];
			}
		}
		return timeStr;
	}

	private class ViewHolder {
		public Button deleteBtn;
		public Button soldOutBtn;
		public RelativeLayout div;
		public TextView statusTxt;
		public ImageView image;
		public TextView name;
		public TextView onlineTime;
		public TextView price;
		public TextView validDate;
		public ImageButton consumeButton;
		
	}
	
	/**
	 * Handles the delete reply: only status 0 shows the success toast and triggers the refresh,
	 * and any other status does nothing here.
	 */
	private class ProductListHandler extends HttpResponseHandler{
		
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jsonObject=new JSONObject(content);
			int status=jsonObject.optInt("status");
			String errMsg=jsonObject.optString("errMsg");
			switch (status) {
			case 0:
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				listener.referen();
				break;
			default:
				break;
			}
		}
		@Override
		public void onFailure(Throwable error) {
			// Failure handling is left entirely to the base handler.
			super.onFailure(error);
		}

	}
	
	/**
	 * Implemented by the owner of the list so it can reload the data after a product is deleted.
	 */
	public interface PListener{
		public void referen();
	}
}
