/*
 * Builds announcement rows from Message items, each showing the title and creation time, plus a
 * red dot when the item is unread. Items are added later through ArrayAdapter's own add methods.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.Message;

/**
 * 公告的行：标题、时间，未读的显示红点
 */
public class MessageAdapter extends ArrayAdapter<Message> {

    /**
     * No list is passed, so the adapter starts empty and holds its own item list.
     */
    public MessageAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_message, parent, false);
        }
        Message message = getItem(position);
        ((TextView) convertView.findViewById(R.id.title_txt)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.time_txt)).setText(message.getCreateTime());
        // Only hasRead == 1 hides the dot; 0 or any other value shows it.
        convertView.findViewById(R.id.red_dot_txt).setVisibility(message.getHasRead() == 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
