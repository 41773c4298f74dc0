/*
 * Supplies rows of account entries to a list view, each row showing the total amount, time,
 * resulting balance and order number. The list is the caller's own instance, so getCount and
 * getView see whatever the caller or clear() leaves in it. Nothing here calls
 * notifyDataSetChanged, so the caller must do that after changing the list.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.AccountDetail;

import java.text.DecimalFormat;
import java.util.List;

public class AccountDetailAdapter extends BaseAdapter {

    Context context;
    List<AccountDetail> list;

    public AccountDetailAdapter(Context context, List<AccountDetail> list) {
        this.context = context;
        this.list = list;
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, and its four text views are cached in a ViewHolder tag, only when
        // no recycled view is offered. Otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_list, null);
            holder = new ViewHolder();
            holder.yingTxt = (TextView) convertView.findViewById(R.id.ying_txt);
            holder.dateTxt = (TextView) convertView.findViewById(R.id.date_txt);
            holder.balanceTxt = (TextView) convertView.findViewById(R.id.balance_txt);
            holder.numberTxt = (TextView) convertView.findViewById(R.id.number_txt);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AccountDetail model = list.get(position);
        // A null entry skips every setText call, so a recycled row keeps the values of the entry
        // it last showed.
        if (model != null) {
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            holder.yingTxt.setText(df.format(model.getTotalAmount()));
            holder.dateTxt.setText(model.getCreateTime());
            holder.balanceTxt.setText(df.format(model.getNowBalance()));
            // An empty or null order number shows the placeholder label instead.
            if(!TextUtils.isEmpty(model.getOrdersNumber())){
                holder.numberTxt.setText("订单号： "+model.getOrdersNumber());
            }else{
                holder.numberTxt.setText("订单号： 暂无");
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView yingTxt;
        TextView dateTxt;
        TextView balanceTxt;
        TextView numberTxt;

    }
}
