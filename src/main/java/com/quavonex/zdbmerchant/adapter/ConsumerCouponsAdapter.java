/*
 * Builds coupon list rows from a list of ConsumerCoupons, reusing recycled row views. Each row
 * shows the coupon name, type name and value price as text. The image path is appended to
 * ActionURL.URL_IMAGE and loaded with Picasso, which also shows a default image while loading and
 * on failure.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.model.ConsumerCoupons;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商户券的行：图片、券名、类别、价值
 */
public class ConsumerCouponsAdapter extends ArrayAdapter<ConsumerCoupons> {

    public ConsumerCouponsAdapter(Context context, List<ConsumerCoupons> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_coupons, parent, false);
        }
        ConsumerCoupons coupons = getItem(position);
        ((TextView) convertView.findViewById(R.id.name_txt)).setText(coupons.getMcName());
        ((TextView) convertView.findViewById(R.id.type_txt)).setText(coupons.getcTypeName());
        ((TextView) convertView.findViewById(R.id.money_txt)).setText(coupons.getValuePrice());
        // Picasso cancels any earlier load bound to the same ImageView, so a recycled row never
        // ends up with the old coupon's image.
        Picasso.with(getContext()).load(ActionURL.URL_IMAGE + coupons.getImgUrl()).placeholder(R.mipmap.item_default_image)
                .error(R.mipmap.item_default_image).into((ImageView) convertView.findViewById(R.id.img));
        return convertView;
    }
}
