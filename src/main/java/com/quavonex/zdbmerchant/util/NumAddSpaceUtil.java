/*
 * Attaches a TextWatcher that rewrites the field after every edit. It strips the spaces and then
 * puts one space before every fourth character, so 12345678 becomes 1234 5678.
 */
package com.quavonex.zdbmerchant.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时每四位数字加一个空格（银行卡号、序列号）
 */
public class NumAddSpaceUtil {

    public void bankCardNumAddSpace(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // i > 0 keeps a space off the front, and i % 4 == 0 places one before
                    // characters 5, 9, 13 and so on.
                    if (i > 0 && i % 4 == 0) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                String formatted = sb.toString();
                // Text already in this form is left alone, which ends the cycle that each rewrite
                // starts.
                if (!formatted.equals(s.toString())) {
                    // setText would run afterTextChanged again, so the watcher is detached around
                    // it. The cursor then goes to the end, even after an edit in the middle.
                    editText.removeTextChangedListener(this);
                    editText.setText(formatted);
                    editText.setSelection(formatted.length());
                    editText.addTextChangedListener(this);
                }
            }
        });
    }
}
