/*
 * Binds each ReplaceWay in the caller-supplied list to an item_classify row showing its name,
 * using the same layout and text view as ReplaceAcceptAdapter. The list reference is kept, not
 * copied, so the caller's edits show after notifyDataSetChanged. A recycled row brings its
 * ViewHolder in its tag, and only a null convertView triggers inflation and view lookup.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.ReplaceWay;

import java.util.List;

public class ReplaceWayAdapter extends BaseAdapter {
	private List<ReplaceWay> reasonList;
	private LayoutInflater mInflater;

	public ReplaceWayAdapter(Context c, List<ReplaceWay> list) {
		this.reasonList = list;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	private class ViewHolder {
		TextView name;

	}

	@Override
	public int getCount() {
		return reasonList.size();
	}

	@Override
	public ReplaceWay getItem(int position) {
		return reasonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an element gets a new id when items are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_classify, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_classify);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReplaceWay bean = reasonList.get(position);
		if (bean != null) {
			holder.name.setText(bean.getName());

		}
		return convertView;
	}

}
