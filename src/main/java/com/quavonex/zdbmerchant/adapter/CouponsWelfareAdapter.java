/*
 * Builds welfare merchant rows, each with a check box, logo and name. Views are cached in a
 * ViewHolder stored as the row's tag so that recycled rows skip findViewById. Every bind sets the
 * check box from the model's flag, so the on-screen tick follows CouponsWelfare.getFlag() and not
 * any earlier state of the recycled view.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.model.CouponsWelfare;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 福利商家的行：勾选框（flag）、logo、名称
 */
public class CouponsWelfareAdapter extends ArrayAdapter<CouponsWelfare> {

    /**
     * checkBox is public, unlike the other two fields, so code outside this package can reach it
     * through the row's tag.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
        ImageView logo;
        TextView name;
    }

    public CouponsWelfareAdapter(Context context, List<CouponsWelfare> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_welfare, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.logo = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name_txt);
            // The tag is set only on inflation; recycled rows are expected to carry the holder
            // already.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponsWelfare welfare = getItem(position);
        // Set on every bind because a recycled row would otherwise keep the tick of the merchant
        // it showed before; this adapter does not write taps back to the model.
        holder.checkBox.setChecked(welfare.getFlag());
        holder.name.setText(welfare.getName());
        // The logo path is appended to the image base URL; a failed or pending load shows the
        // default image.
        Picasso.with(getContext()).load(ActionURL.URL_IMAGE + welfare.getLogo()).placeholder(R.mipmap.item_default_image)
                .error(R.mipmap.item_default_image).into(holder.logo);
        return convertView;
    }
}
