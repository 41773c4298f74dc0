/*
 * Backs a list of Advert rows, each showing a slogan, a timestamp with a label, and an image.
 * Callers fill the backing list through addAll and clear. getView inflates item_product once per
 * recycled view and keeps its child views in a ViewHolder tag. The status given to the constructor
 * decides both the label text and which of the advert's timestamps is formatted.
 */
package com.quavonex.zdbmerchant.ui.advert;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;

import net.tsz.afinal.FinalBitmap;

public class AdvertAdapter extends BaseAdapter{
	/**
	 * The same list object is returned by getAllData, so changes made through it show in the
	 * adapter; neither addAll nor clear calls notifyDataSetChanged.
	 */
	private ArrayList<Advert> list=new ArrayList<Advert>();
	private Context context;
	private FinalBitmap fb;
	/**
	 * Fixed at construction: 1, 2 and 3 select a label in getTimeStrPrefix, and 2 alone switches
	 * the timestamp to the creation time.
	 */
	private int status;

	public AdvertAdapter(Context context,int status) {
		this.context=context;
		this.status =status;
		fb=FinalBitmap.create(context);

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are cached in the tag; recycled rows skip all the findViewById calls.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_product, null);
			holder.image=(ImageView) convertView.findViewById(R.id.iv_productimg);
			holder.name=(TextView) convertView.findViewById(R.id.tv_productName);
			holder.onlineTime=(TextView) convertView.findViewById(R.id.tv_startTime);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// ArrayList.get throws for a position outside the list, so positions must stay below
		// getCount.
		Advert productBean=getItem(position);
		if(productBean!=null){
			holder.name.setText(productBean.getSlogan());

			String timeStrPrefix=getTimeStrPrefix();

			// status 2 shows the application time, the others the check time
			String time =status==2? TimeUtil.formatTime(productBean.getCreateTime()) :TimeUtil.formatTime(productBean.getCheckTime());
			holder.onlineTime.setText(timeStrPrefix+time);

			// Rows with an empty image path skip loading and show the default drawable. Otherwise the default drawable is shown
			// both while loading and if the load fails.
			if(!TextUtils.isEmpty(productBean.getImg())){
				fb.configLoadfailImage(R.drawable.item_default_image);
				fb.configLoadingImage(R.drawable.item_default_image);
				fb.display(holder.image, "http://merchant.example/m-manager/"+productBean.getImg());
			}else{
				holder.image.setImageResource(R.drawable.item_default_image);
			}

		}
		return convertView;

	}

	/**
	 * Walks two parallel arrays and returns the label whose status matches; for example, status 3
	 * matches index 2 and returns the third label, and an unmatched status returns an empty
	 * prefix.
	 */
	private String getTimeStrPrefix() {
		String[] timeStrs=new String[]{"上线时间:","申请时间：","审核时间:"};
		int[] statusArray=new int[]{1,2,3};

		String timeStr="";
		for(int i=0;i<statusArray.length;i++){
           if(status==statusArray[i]){
			   timeStr=timeStrs[i];
			   continue;
		   }
		}
		return timeStr;
	}


	public void addAll(Collection<? extends Advert> collection){
		list.addAll(collection);
	}
	
	public void clear(){
		list.clear();
	}
	
	public ArrayList<Advert> getAllData(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Advert getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * getView assigns only image, name and onlineTime; the other fields stay null.
	 */
	private class ViewHolder{
		public ImageView image;
		public TextView name;
		public TextView validDate;
		public TextView onlineTime;
		public ImageButton consumeButton;
		public TextView price;
	}
}
