/*
 * Shows the login screen by placing a LoginView, built in code with this activity, as the whole
 * content, with no layout file.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;

import com.quavonex.zdbmerchant.view.LoginView;

/**
 * 登录：承载 LoginView（两棵界面树共用）
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoginView(this));
    }
}
