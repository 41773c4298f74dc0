/*
 * Shows a list of Crad items passed in the starting intent and returns the one the user taps to
 * the caller. The list arrives as the serializable extra list, and the id extra (default -1) is
 * handed to the adapter. Tapping a row sets RESULT_OK with the chosen item under result and its
 * index under positioin, then finishes.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.adapter.CradListAdapter;
import com.quavonex.zdbmerchant.model.Crad;

import java.util.List;

public class CradListAvtivity extends BaseActivity {
    private ListView listView;
    private List<Crad> list;
    CradListAdapter adapter;
    private int cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_card);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list);
        // The extra is cast unchecked. The same list object backs both the adapter and the click
        // lookup, so row positions and list indexes match.
        list = (List<Crad>) getIntent().getSerializableExtra("list");
        cardId = getIntent().getIntExtra("id", -1);
        adapter = new CradListAdapter(mContext, list, cardId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Crad crad = list.get(position);
                CradListAvtivity.this.setResult(RESULT_OK,
                        new Intent().putExtra("result", crad).putExtra("positioin", position));
                CradListAvtivity.this.finish();
            }
        });
    }
}
