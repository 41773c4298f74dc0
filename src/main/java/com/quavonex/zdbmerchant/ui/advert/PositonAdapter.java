/*
 * List adapter that shows each AdPrice's position as the text of an item_classify row, reusing
 * recycled rows.
 */
package com.quavonex.zdbmerchant.ui.advert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;

/**
 * 广告位的行：位置名称
 */
public class PositonAdapter extends ArrayAdapter<AdPrice> {

    public PositonAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. Passing false leaves attaching
        // the row to the list itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_classify, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_classify)).setText(getItem(position).getPosition());
        return convertView;
    }
}
