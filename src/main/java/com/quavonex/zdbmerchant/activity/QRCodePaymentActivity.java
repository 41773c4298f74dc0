/*
 * Takes an amount and shows it in a dialog as a JSON payload with the merchant id, the amount and
 * type 3. A TextWatcher clears a field made of only a dot and removes a second dot. An InputFilter
 * rejects typed characters that would give more than two digits after the dot. Submitting an empty
 * field shows a prompt instead of the dialog.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.view.dialog.MyDialog;
import com.quavonex.zdbmerchant.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款
 */
public class QRCodePaymentActivity extends BaseActivity {
    @Bind(R.id.money_edt)
    ClearEditText moneyEdt;
    @Bind(R.id.submit_btn)
    Button submitBtn;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_payment);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        moneyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A field whose whole text is a single dot is cleared; a dot followed by digits,
                // such as ".5", is kept.
                if ((moneyEdt.getText().toString().length() == 1) && (moneyEdt.getText().toString().equals("."))) {
                    moneyEdt.setText("");
                }
                // If a second "." appears, the newly inserted text is dropped and the cursor placed
                // where it was inserted. Because setText fires this watcher again, the check re-runs on
                // the trimmed text.
                if ((s.toString().indexOf(".") >= 0) && ((moneyEdt.getText().toString()).indexOf(".", moneyEdt.getText().toString().indexOf(".") + 1) > 0)) {
                    String text = s.toString();
                    moneyEdt.setText(text.substring(0, start) + text.substring(start + count));
                    moneyEdt.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // setFilters replaces any filters the view already had with this one.
        moneyEdt.setFilters(new InputFilter[]{lengthFilter});
    }
    private InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Deletions arrive with an empty source and are always allowed.
            if ("".equals(source.toString())) {

                return null;
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            // Trimming applies only to insertions after the dot. split drops a trailing empty
            // piece, so "12." yields one element and the first decimal digit passes untouched.
            if (splitArray.length > 1 && dstart > dValue.indexOf(".")) {
                String dotValue = splitArray[1];
                // diff is the existing decimal count minus one. With "5.12" and "3" typed at the
                // end, diff is 1 and the empty slice is returned, rejecting it. With "5.1", diff
                // is 0 and "3" is kept.
                int diff = dotValue.length() + 1 - 2;
                if (diff > 0) {
                    return source.subSequence(start, end - diff);
                }
            }
            return null;
        }

    };

    @OnClick(R.id.submit_btn)
    public void onClick() {
        // Only emptiness is checked; submit parses the text as typed.
        if (!TextUtils.isEmpty(moneyEdt.getText().toString())) {
            submit(moneyEdt.getText().toString());
        } else {
            showToast("\u8bf7\u8f93\u5165\u6536\u5165\u91d1\u989d");
        }
    }


    private void submit(String s) {
        try {
            JSONObject object = new JSONObject();
            object.put("merchantId", user.getMerchantId());
            // The amount is stored as a JSON number, e.g. "12.5" becomes 12.5 and "5." becomes
            // 5.0.
            object.put("money",Double.parseDouble(s));
            object.put("type",3);
            String info=object.toString();
            // The JSON text is the only data handed to MyDialog.
            MyDialog dialog=new MyDialog(QRCodePaymentActivity.this,R.style.MyDialog,info);
            dialog.show();
        } catch (JSONException e) {
            // If building the payload fails, the error is printed and no dialog is shown.
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
