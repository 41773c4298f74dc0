/*
 * First step of setting the withdrawal password. Taps on an on-screen number pad build up a digit
 * string. The six boxes redraw after each tap, and the save button is enabled only when exactly
 * six digits have been entered. Save passes the digits on as "pass", together with the incoming
 * "flag" (0 if absent), to SetCradPassWordActivity1 for confirmation, and closes this screen.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.KeyboardEnum;

/**
 * 设置提现密码第一步：输入六位数字，确定后交给 SetCradPassWordActivity1 再输一次（pass、flag 随之传递）
 */
public class SetCradPassWordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One display box per digit; its length, 6, is also the password length used for the input
     * limit and for enabling save.
     */
    private final int[] boxIds = {R.id.pay_box1, R.id.pay_box2, R.id.pay_box3, R.id.pay_box4, R.id.pay_box5, R.id.pay_box6};
    private final int[] keyIds = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
            R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_seven,
            R.id.pay_keyboard_eight, R.id.pay_keyboard_nine, R.id.pay_keyboard_del};
    /** The key of each keyIds entry, in the same order */
    private final KeyboardEnum[] keys = KeyboardEnum.values();
    private final StringBuilder pass = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_add_crad_pass_word1);
        ((TextView) findViewById(R.id.titleTxt)).setText("设置提现密码");
        for (int id : keyIds) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tv_save).setOnClickListener(this);
        // Save starts disabled because no digits exist yet; onClick enables it again only at full
        // length.
        findViewById(R.id.tv_save).setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            startActivity(new Intent(this, SetCradPassWordActivity1.class).putExtra("pass", pass.toString())
                    .putExtra("flag", getIntent().getIntExtra("flag", 0)));
            finish();
            return;
        }
        // The tapped view is matched by position in keyIds to the key at the same index in keys.
        for (int i = 0; i < keyIds.length; i++) {
            if (v.getId() == keyIds[i]) {
                if (keys[i].getType() == KeyboardEnum.ActionEnum.delete) {
                    // Deleting with nothing entered is ignored instead of throwing.
                    if (pass.length() > 0) {
                        pass.deleteCharAt(pass.length() - 1);
                    }
                } else if (pass.length() < boxIds.length) {
                    pass.append(keys[i].getValue());
                }
            }
        }
        // Every box is rewritten after each tap, so boxes past the current length are cleared
        // after a delete.
        for (int i = 0; i < boxIds.length; i++) {
            ((TextView) findViewById(boxIds[i])).setText(i < pass.length() ? String.valueOf(pass.charAt(i)) : "");
        }
        findViewById(R.id.tv_save).setEnabled(pass.length() == boxIds.length);
    }
}
