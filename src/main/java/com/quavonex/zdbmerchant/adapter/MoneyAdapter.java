/*
 * Builds balance-change rows from Money items, each showing an income or expense label, the time,
 * and the signed amount to two decimals. Items are added later through ArrayAdapter's own add
 * methods.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.Money;

import java.text.DecimalFormat;

/**
 * 余额记录的行：收入/支出、时间、变动金额
 */
public class MoneyAdapter extends ArrayAdapter<Money> {
    private final int type;

    public MoneyAdapter(Context context, int type) {
        super(context, 0);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_money, parent, false);
        }
        Money money = getItem(position);
        ((TextView) convertView.findViewById(R.id.name_txt)).setText(money.getChangeBalance() >= 0 ? "收入" : "支出");
        ((TextView) convertView.findViewById(R.id.date_txt)).setText(money.getCreateTime());
        // The pattern always gives two decimals: 12.5 becomes "12.50" and -3 becomes "-3.00", with
        // the minus sign supplied by the formatter.
        String amount = new DecimalFormat("0.00").format(money.getChangeBalance());
        ((TextView) convertView.findViewById(R.id.money_txt)).setText(money.getChangeBalance() > 0 ? "+" + amount : amount);
        return convertView;
    }
}
