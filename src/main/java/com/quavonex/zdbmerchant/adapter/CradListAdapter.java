/*
 * Draws card rows exactly as CardManagerAdapter does, then shows the tick image only on the row
 * whose id equals the cardId given at construction. Only one card is marked, and the choice is
 * fixed for the life of the adapter.
 */
package com.quavonex.zdbmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.Crad;

import java.util.List;

/**
 * 选择银行卡：同银行卡管理的行，当前选中的卡（cardId）打勾
 */
public class CradListAdapter extends CardManagerAdapter {
    private final int cardId;

    public CradListAdapter(Context context, List<Crad> list, int cardId) {
        super(context, list);
        this.cardId = cardId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // INVISIBLE keeps the tick's space on unmarked rows, so every row keeps the same layout.
        view.findViewById(R.id.t_img).setVisibility(getItem(position).getId() == cardId ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
