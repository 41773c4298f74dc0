/*
 * Collects a six-digit payment code on a custom keypad and submits a withdrawal of the amount
 * passed in the intent to the card passed with it. The digit keys and delete feed mList through
 * parseActionType, and updateUi mirrors mList into six boxes, enabling the submit button only once
 * all six digits are entered. setPass joins the digits, hashes them with MD5Util and posts them
 * with the merchant and user ids, the amount and the card id. InputCradHandler dismisses the
 * progress dialog and, on status 0, opens the success screen with the amount and closes this one.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Crad;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.KeyboardEnum;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.util.MyLog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class InputCradPassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * box1 to box6 show the entered digits in order.
     */
    private TextView title, box1, box2, box3, box4, box5, box6, forgetTxt;
    private ImageView zero, one, two, three, four, five, sex, seven, eight, nine, del;
    private Button saveBtn;
    /**
     * Entered digits as strings, in entry order, never more than six.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * The amount from the intent, passed unchanged to the request and to the success screen.
     */
    private String money;
    private Crad crad;
    /**
     * Created in setPass just before the request and dismissed in onFinish.
     */
    private ProgressDialog dialog;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_crad_pass_word);
        initViews();
    }

    private void initViews() {
        user = MyApplication.getInstance().getUser_2();
        money = getIntent().getStringExtra("money");
        // The card chosen earlier; only its id is sent, as cardId.
        crad = (Crad) getIntent().getSerializableExtra("crad");
        title = (TextView) findViewById(R.id.titleTxt);
        box6 = (TextView) this.findViewById(R.id.pay_box6);
        box5 = (TextView) this.findViewById(R.id.pay_box5);
        box4 = (TextView) this.findViewById(R.id.pay_box4);
        box3 = (TextView) this.findViewById(R.id.pay_box3);
        box2 = (TextView) this.findViewById(R.id.pay_box2);
        box1 = (TextView) this.findViewById(R.id.pay_box1);

        nine = (ImageView) this.findViewById(R.id.pay_keyboard_nine);
        nine.setOnClickListener(this);
        eight = (ImageView) this.findViewById(R.id.pay_keyboard_eight);
        eight.setOnClickListener(this);
        seven = (ImageView) this.findViewById(R.id.pay_keyboard_seven);
        seven.setOnClickListener(this);
        sex = (ImageView) this.findViewById(R.id.pay_keyboard_sex);
        sex.setOnClickListener(this);
        five = (ImageView) this.findViewById(R.id.pay_keyboard_five);
        five.setOnClickListener(this);
        four = (ImageView) this.findViewById(R.id.pay_keyboard_four);
        four.setOnClickListener(this);
        three = (ImageView) this.findViewById(R.id.pay_keyboard_three);
        three.setOnClickListener(this);
        two = (ImageView) this.findViewById(R.id.pay_keyboard_two);
        two.setOnClickListener(this);
        zero = (ImageView) this.findViewById(R.id.pay_keyboard_zero);
        zero.setOnClickListener(this);
        one = (ImageView) this.findViewById(R.id.pay_keyboard_one);
        one.setOnClickListener(this);

        del = (ImageView) this.findViewById(R.id.pay_keyboard_del);
        del.setOnClickListener(this);

        saveBtn = (Button) findViewById(R.id.tv_save);
        saveBtn.setOnClickListener(this);

        forgetTxt = (TextView) findViewById(R.id.forget_txt);
        forgetTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Keys are matched by comparing the view with each stored reference, mapping every key to
        // its KeyboardEnum constant.
        if (v == zero) {
            parseActionType(KeyboardEnum.zero);
        } else if (v == one) {
            parseActionType(KeyboardEnum.one);
        } else if (v == two) {
            parseActionType(KeyboardEnum.two);
        } else if (v == three) {
            parseActionType(KeyboardEnum.three);
        } else if (v == four) {
            parseActionType(KeyboardEnum.four);
        } else if (v == five) {
            parseActionType(KeyboardEnum.five);
        } else if (v == sex) {
            parseActionType(KeyboardEnum.sex);
        } else if (v == seven) {
            parseActionType(KeyboardEnum.seven);
        } else if (v == eight) {
            parseActionType(KeyboardEnum.eight);
        } else if (v == nine) {
            parseActionType(KeyboardEnum.nine);
        } else if (v == del) {
            parseActionType(KeyboardEnum.del);
        } else if (v == saveBtn) {
            setPass();
        } else if (v == forgetTxt) {
            // Finishing here discards any digits already entered.
            startActivity(new Intent(mContext, ForGetPwdActivity.class));
            finish();
        }
    }

    private void setPass() {
        // With fewer than six digits nothing is sent, even if the button was pressed.
        if (mList.size() == 6) {
            // The dialog is indeterminate and can be cancelled by the user.
            dialog = ProgressDialog.show(mContext, "", "请稍后...", true, true);
            StringBuilder sb = new StringBuilder();
            // Digits are joined in entry order; for example, the presses 1, 2, 3, 4, 5, 6 give
            // "123456" before hashing.
            sb.append(mList.get(0)).append(mList.get(1)).append(mList.get(2)).append(
                    mList.get(3)).append(mList.get(4)).append(mList.get(5));

            String url = "https://api.example/m-manager//app/withdraw/merchantWithdraw.do";

            RequestParams params = new RequestParams();
            params.put("merchantId", user.getMerchantId());
            params.put("userId", user.getUserId());
            params.put("money", money);
            String code = sb.toString();
            // Only the MD5 digest of the code is put in the request, not the digits.
            code = MD5Util.getMD5(code);
            params.put("paymentCode", code);
            params.put("cardId", crad.getId());
            HttpUtil.post(mContext, url, params, new InputCradHandler());
        }
    }

    private void parseActionType(KeyboardEnum ke) {
        // A seventh digit is ignored, and delete on an empty list does nothing, so mList stays
        // between 0 and 6 entries.
        if (ke.getType() == KeyboardEnum.ActionEnum.add) {
            if (mList.size() < 6) {
                mList.add(ke.getValue());
                updateUi();
            }

        } else if (ke.getType() == KeyboardEnum.ActionEnum.delete) {
            if (mList.size() > 0) {
                mList.remove(mList.size() - 1);
                updateUi();
            }
        }
    }

    /**
     * For n digits, the first n boxes show them and the rest are cleared; for example, with 4
     * digits, boxes 5 and 6 are blank and the button stays disabled.
     */
    private void updateUi() {
        if (mList.size() == 0) {
            box1.setText("");
            box2.setText("");
            box3.setText("");
            box4.setText("");
            box5.setText("");
            box6.setText("");
            saveBtn.setEnabled(false);
        } else
            if (mList.size() == 1) {
                box1.setText(mList.get(0));
                box2.setText("");
                box3.setText("");
                box4.setText("");
                box5.setText("");
                box6.setText("");
                saveBtn.setEnabled(false);
            } else
                if (mList.size() == 2) {
                    box1.setText(mList.get(0));
                    box2.setText(mList.get(1));
                    box3.setText("");
                    box4.setText("");
                    box5.setText("");
                    box6.setText("");
                    saveBtn.setEnabled(false);
                } else
                    if (mList.size() == 3) {
                        box1.setText(mList.get(0));
                        box2.setText(mList.get(1));
                        box3.setText(mList.get(2));
                        box4.setText("");
                        box5.setText("");
                        box6.setText("");
                        saveBtn.setEnabled(false);
                    } else
                        if (mList.size() == 4) {
                            box1.setText(mList.get(0));
                            box2.setText(mList.get(1));
                            box3.setText(mList.get(2));
                            box4.setText(mList.get(3));
                            box5.setText("");
                            box6.setText("");
                            saveBtn.setEnabled(false);
                        } else
                            if (mList.size() == 5) {
                                box1.setText(mList.get(0));
                                box2.setText(mList.get(1));
                                box3.setText(mList.get(2));
                                box4.setText(mList.get(3));
                                box5.setText(mList.get(4));
                                box6.setText("");
                                saveBtn.setEnabled(false);
                            } else
                                if (mList.size() == 6) {
                                    box1.setText(mList.get(0));
                                    box2.setText(mList.get(1));
                                    box3.setText(mList.get(2));
                                    box4.setText(mList.get(3));
                                    box5.setText(mList.get(4));
                                    box6.setText(mList.get(5));
                                    saveBtn.setEnabled(true);
                                }
    }

    private class InputCradHandler extends TextHttpResponseHandler {
        /**
         * onFinish runs after either onSuccess or onFailure, so the dialog is dismissed on every
         * outcome; it was created before the post, so it is set by then.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            dialog.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    int status = obj.optInt("status");
                    String msg = obj.optString("errMsg");
                    // Finishing after starting the success screen keeps back navigation from
                    // returning to this keypad.
                    if (status == 0) {
                        startActivity(new Intent(mContext, TiXianSuccessAcitvity.class)
                                .putExtra("money", money));
                        finish();
                    } else
                        showToast(msg);
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            } else {
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2,
                              Throwable arg3) {
            // A transport failure shows the same toast as a non-200 status.
            showToast("网络请求失败");
        }
    }

}
