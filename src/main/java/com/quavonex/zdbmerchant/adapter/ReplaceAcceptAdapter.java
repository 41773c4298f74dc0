/*
 * Shows each ReplaceAccept in the caller's list as one item_classify row holding its name. The
 * adapter keeps the caller's list reference instead of a copy, so changes to that list appear
 * after notifyDataSetChanged, and a null list makes getCount throw. getView reuses the ViewHolder
 * tag of a recycled row when one is offered and inflates a new row otherwise.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.ReplaceAccept;

import java.util.List;

public class ReplaceAcceptAdapter extends BaseAdapter {
	private List<ReplaceAccept> reasonList;
	private LayoutInflater mInflater;

	public ReplaceAcceptAdapter(Context c, List<ReplaceAccept> list) {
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
	public ReplaceAccept getItem(int position) {
		return reasonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list is reordered.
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
		ReplaceAccept bean = reasonList.get(position);
		if (bean != null) {
			holder.name.setText(bean.getName());

		}
		return convertView;
	}

}
