/*
 * Feeds category labels to a grid, one text cell per entry, reading from the list given to the
 * constructor.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.AddStoreCategory;

import java.util.ArrayList;
import java.util.List;

public class AddStoreGridViewAdapter extends BaseAdapter {

    /**
     * The empty initial list is replaced by the constructor argument, so getCount works on the
     * caller's list. A null argument makes getCount throw.
     */
    private List<AddStoreCategory> mList = new ArrayList<>();
    private Context mContext;


    public AddStoreGridViewAdapter(Context context, List<AddStoreCategory> list) {
        mContext = context;
        mList = list;

    }


    @Override
    public int getCount() {
        return mList.size();

    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against parent without attaching it lets the cell take layout params that
            // suit the grid. The grid then attaches the cell itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_gridview, parent, false);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView_gridView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        if (mList != null) {
            AddStoreCategory addStoreCategory = mList.get(position);
            // This check covers a layout that lacks textView_gridView, in which case the cell is
            // returned blank.
            if (viewHolder.mTextView != null) {
                viewHolder.mTextView.setText(addStoreCategory.getText());
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTextView;
    }
}
