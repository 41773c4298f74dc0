/*
 * Shows note records from an internal ArrayList that callers fill with addAll and empty with
 * clear; the list view reads rows through getCount, getItem and getView. getView inflates
 * item_notes only when no recycled row is offered, and stores the five text views in a ViewHolder
 * set as the row's tag, so later binds skip findViewById. Neither addAll nor clear notifies
 * observers, so the caller must call notifyDataSetChanged afterwards for the list to redraw.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.fragment.NoteFragment;
import com.quavonex.zdbmerchant.ui.notes.Notes;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.ArrayList;
import java.util.Collection;

public class NoteAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list, and getAllData returns it as is, so edits made through that
	 * reference change what the list shows.
	 */
	private ArrayList<Notes> list = new ArrayList<Notes>();
	private Context context;
	private NoteFragment fragment;
	private int status;
	private XListView xListView;
	private class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView player;
		public TextView price;
		public TextView valueTxt;

	}

	public NoteAdapter(Context context, NoteFragment fragment,int status, XListView xListView) {
		this.context = context;
		this.fragment = fragment;
		this.status=status;
		this.xListView = xListView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_notes, null);
			holder.name = (TextView) convertView.findViewById(R.id.name_txt);
			holder.time = (TextView) convertView.findViewById(R.id.date_txt);
			holder.player = (TextView) convertView.findViewById(R.id.player_txt);
			holder.price = (TextView) convertView.findViewById(R.id.price_txt);
			holder.valueTxt = (TextView) convertView.findViewById(R.id.value_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notes bean = getItem(position);
		if (bean != null) {
           holder.name.setText(bean.getPrname());
			holder.time.setText(bean.getConsume_time());
           String player=bean.getPnick();
			// A null or empty nickname falls back to a fixed anonymous-user label, so the player
			// field is never blank.
			if (TextUtils.isEmpty(player)) player="匿名用户";
			holder.player.setText(player);
			holder.price.setText("¥"+bean.getCostPrice());
			holder.valueTxt.setText("¥"+bean.getFaceValue());

		}

		return convertView;
	
	}

	public void addAll(Collection<? extends Notes> collection) {
		list.addAll(collection);
	}

	public void clear() {
		list.clear();
	}

	public ArrayList<Notes> getAllData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Notes getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

}
