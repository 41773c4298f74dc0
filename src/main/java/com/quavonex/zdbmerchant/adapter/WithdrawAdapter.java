/*
 * Lists withdrawal records from a caller-provided list. Each row shows a fixed withdrawal-request
 * caption, the record's creation time and its total money in a highlight color. The constructor
 * replaces the default empty list with the caller's reference, so clear also empties the caller's
 * list. Rows are recycled through a ViewHolder tag that is set on first inflation.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.Withdraw;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WithdrawAdapter extends BaseAdapter {

    private List<Withdraw> list = new ArrayList<>();
    private Context context;

    private class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView money;

    }

    public WithdrawAdapter(Context context, List<Withdraw> list) {
        this.context = context;
        // A null list here makes getCount throw as soon as the view first asks for the row count.
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_money, null);
            holder.name = (TextView) convertView.findViewById(R.id.name_txt);
            holder.time = (TextView) convertView.findViewById(R.id.date_txt);
            holder.money = (TextView) convertView.findViewById(R.id.money_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Withdraw bean = list.get(position);
        if (bean != null) {
            holder.name.setText("申请提现");
            holder.time.setText(bean.getCreateTime());
            // The 0.00 pattern forces exactly two decimals and at least one integer digit, with no
            // grouping separators: 1234.5 becomes 1234.50 and 0.5 becomes 0.50.
            DecimalFormat df = new DecimalFormat("0.00");
            holder.money.setText(df.format(bean.getTotalMoney()));
            holder.money.setTextColor(context.getResources().getColor(R.color.index_top1));

        }

        return convertView;

    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Withdraw getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are unique only within the current list order.
        return position;
    }

}
