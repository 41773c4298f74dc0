/*
 * Shows one coupon type name per row, reusing the same item_classify row layout as the category
 * list. No highlight state is kept here.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.CouponsType;

import java.util.List;

/**
 * 券类别的行：类别名称
 */
public class CouponsTypeAdapter extends ArrayAdapter<CouponsType> {

    public CouponsTypeAdapter(Context context, List<CouponsType> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when no recycled view is offered; otherwise the old row's
        // text is overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_classify, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_classify)).setText(getItem(position).getcTypeName());
        return convertView;
    }
}
