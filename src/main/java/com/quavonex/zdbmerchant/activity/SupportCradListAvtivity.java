/*
 * Shows the activity_list_card_support layout and adds no behaviour beyond what BaseActivity
 * provides.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;

import com.quavonex.zdbmerchant.R;

public class SupportCradListAvtivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_card_support);
    }

}
