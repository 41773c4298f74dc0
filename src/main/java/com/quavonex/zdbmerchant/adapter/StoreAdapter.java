/*
 * Renders store cards from an internal ArrayList that addAll fills and clear empties; neither call
 * notifies observers, so callers must follow them with notifyDataSetChanged. Each row inflates
 * item_store once and keeps its two text views and three image views in a ViewHolder tag. On every
 * bind it sets the slogan and merchant name and starts three Picasso loads. Each image address is
 * ActionURL.URL_IMAGE followed by the store's first image or one of its two product images, and
 * item_default_image shows while loading and on failure.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.model.Store;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class StoreAdapter extends BaseAdapter {

	private ArrayList<Store> list = new ArrayList<Store>();
	private Context context;

	private class ViewHolder {
		public ImageView StoreMainImg;
		public ImageView StoreOneImg;
		public ImageView StoreTwoImg;
		public TextView storeSlohanTxt;
		public TextView storeNameTxt;

	}

	public StoreAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_store, null);
			holder.StoreMainImg = (ImageView) convertView
					.findViewById(R.id.store_main_img);
			holder.StoreOneImg = (ImageView) convertView
					.findViewById(R.id.store_one_img);
			holder.StoreTwoImg = (ImageView) convertView
					.findViewById(R.id.store_two_img);
			holder.storeSlohanTxt = (TextView) convertView
					.findViewById(R.id.store_slohan_txt);
			holder.storeNameTxt = (TextView) convertView
					.findViewById(R.id.store_name_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Store bean = getItem(position);
		if (bean != null) {
			// Concatenating with an empty string turns the value into text of any type before
			// setText receives it.
			holder.storeSlohanTxt.setText("" + bean.getGeneralizeSlogan());
			holder.storeNameTxt.setText("" + bean.getMerchantName());
			// Calling Picasso's into again on the same ImageView cancels the request still pending
			// for it, so a recycled row does not later receive an image meant for its previous
			// store.
			Picasso.with(context)
					.load(ActionURL.URL_IMAGE + bean.getFirstImage())
					.placeholder(R.mipmap.item_default_image)
					.error(R.mipmap.item_default_image)
					.into(holder.StoreMainImg);
			Picasso.with(context)
					.load(ActionURL.URL_IMAGE + bean.getFirstProduct())
					.placeholder(R.mipmap.item_default_image)
					.error(R.mipmap.item_default_image)
					.into(holder.StoreOneImg);
			Picasso.with(context)
					.load(ActionURL.URL_IMAGE + bean.getTowProduct())
					.placeholder(R.mipmap.item_default_image)
					.error(R.mipmap.item_default_image)
					.into(holder.StoreTwoImg);

		}

		return convertView;
	}

	public void addAll(Collection<? extends Store> collection) {
		list.addAll(collection);
	}

	public void clear() {
		list.clear();
	}

	public ArrayList<Store> getAllData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Store getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every store reports id 0.
		return 0;
	}

}
