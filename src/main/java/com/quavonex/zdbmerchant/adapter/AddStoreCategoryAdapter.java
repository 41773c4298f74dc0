/*
 * Adapter for a fixed array of category names. The row at selectedPosition is drawn with a
 * highlight text colour on a white background, and every other row uses gray text on the normal
 * background.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;

/**
 * 一级经营类目的行：选中的一行高亮
 */
public class AddStoreCategoryAdapter extends ArrayAdapter<String> {
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public AddStoreCategoryAdapter(Context context, String[] items) {
        super(context, 0, items);
    }

    /**
     * Only stores the index; the highlight changes when rows are next drawn, so the caller must
     * trigger a redraw.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_classify, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.item_classify);
        text.setText(getItem(position));
        // Both colours are set in each branch because recycled rows may still carry the previous
        // row's highlight.
        boolean selected = position == selectedPosition;
        text.setTextColor(getContext().getResources().getColor(selected ? R.color.index_top1 : R.color.darkgray));
        convertView.setBackgroundColor(getContext().getResources().getColor(selected ? R.color.white : R.color.background));
        return convertView;
    }
}
