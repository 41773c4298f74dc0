/*
 * Lists bank cards, each row showing the bank name with the card type, the card's last four
 * characters and an image loaded by Picasso. getView reads entries through the typed getItem, and
 * rows are recycled through a ViewHoder tag.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.model.Crad;
import com.quavonex.zdbmerchant.util.MyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CardManagerAdapter extends BaseAdapter {

    private List<Crad> list = new ArrayList<Crad>();

    private Context context;

    public CardManagerAdapter(Context context, List<Crad> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Logs the list size on every call, and the list view calls this repeatedly during layout.
        MyLog.e(""+list.size());
        return list.size();
    }

    @Override
    public Crad getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        if (convertView == null){
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_crad_list,null);
            hoder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
            hoder.hao_txt = (TextView) convertView.findViewById(R.id.hao_txt);
            hoder.tImg = (ImageView) convertView.findViewById(R.id.t_img);
            hoder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(hoder);
        }else {
            hoder= (ViewHoder) convertView.getTag();
        }
        Crad model = getItem(position);
        if (model != null) {
            hoder.name_txt.setText(model.getBankName()+"  "+model.getCardType());
            String card = model.getBankCard();
            // Takes the last four characters, e.g. "ABCD1234" gives "尾号1234". A card number
            // shorter than four characters makes substring throw.
            String b = card.substring(card.length()-4,card.length());
            hoder.hao_txt.setText("尾号"+b);

            // The image path is appended to ActionURL.URL_IMAGE. The default image shows while
            // loading and again if the load fails, and calling into() on a recycled view replaces
            // any earlier request for that view.
            Picasso.with(context).load(ActionURL.URL_IMAGE + model.getImages()).placeholder(R.mipmap.item_default_image).error(R.mipmap.item_default_image).into(hoder.img);
        }

        return convertView;
    }

    private class ViewHoder {
        TextView name_txt;
        TextView hao_txt;
        ImageView img;
        ImageView tImg;

    }
}
