/*
 * Shows two buttons that lead to password screens. The login button opens UpdatePwdActivity. The
 * pay button opens ForGetPwdActivity with the extra flag set to 1.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;

/**
 * 密码管理
 */

public class PasswordManagerActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.btn_pay)
    Button btnPay;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        // Must run after setContentView, because binding looks the buttons up in the inflated
        // layout, and the listener calls below rely on the fields it fills.
        ButterKnife.bind(this);
        user=MyApplication.getInstance().getUser_2();
        btnLogin.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(PasswordManagerActivity.this,UpdatePwdActivity.class));
                break;
            case R.id.btn_pay:
                // The int extra "flag" = 1 is the only data passed to ForGetPwdActivity; how it is
                // read there is decided by that activity.
                startActivity(new Intent(PasswordManagerActivity.this,ForGetPwdActivity.class).putExtra("flag",1));
                break;
        }
    }
}
