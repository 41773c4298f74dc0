/*
 * Backs the notes list with rows showing product name, consumption time, user nickname and amount.
 * The rows come from an in-memory list that the fragment fills page by page through addAll and
 * clear. Row views are recycled through a ViewHolder stored as the view's tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.quavonex.zdbmerchant.ui.notes;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import java.util.ArrayList;
import java.util.Collection;

public class NoteAdapter extends BaseAdapter {
	private NoteFragment fragment;
	private int status;
	private Context context;
	/**
	 * Backing list; addAll and clear change it without notifying, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	private ArrayList<Notes> list = new ArrayList<Notes>();
	private XListView xListView;
	public NoteAdapter(Context context,NoteFragment fragment,int status,XListView xListView){
		this.context = context;
		this.fragment = fragment;
		this.status = status;
		this.xListView = xListView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_notes, null);
			holder.name = (TextView)convertView.findViewById(R.id.name_txt);
			holder.time = (TextView)convertView.findViewById(R.id.date_txt);
			holder.player = (TextView)convertView.findViewById(R.id.player_txt);
			holder.price = (TextView)convertView.findViewById(R.id.price_txt);
			convertView.setTag(holder);
		} else {
			// Recycled row: reuse the cached views instead of looking them up again.
			holder = (ViewHolder) convertView.getTag();
		}
		Notes notes = getItem(position);
		if(notes!=null){
			holder.name.setText(notes.getPrname());
			holder.time.setText(notes.getConsume_time());
			String pName = notes.getPnick();
			// A null or empty nickname is shown as an anonymous-user label.
			if(TextUtils.isEmpty(pName)){
				pName = "匿名用户";
			}
			holder.player.setText(pName);
			holder.price.setText("￥"+notes.getFaceValue());
		}
		return convertView;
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
		return 0;
	}
	
	public void addAll(Collection<? extends Notes> collection) {
		list.addAll(collection);
	}
	
	public void clear() {
		list.clear();
	}

	/**
	 * Returns the live backing list, not a copy, so edits to it change what the adapter shows.
	 */
	public ArrayList<Notes> getAllData() {
		return list;
	}

	private class ViewHolder
	{
		public TextView name ;
		public TextView time ;
		public TextView player ;
		public TextView price ;
	}
}
