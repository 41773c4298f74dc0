/*
 * Collects a payment amount and posts it with a player token, a system time and the logged-in
 * merchant's id. The token and time come from the launching Intent. On create it focuses the
 * amount field and opens the soft keyboard after a 200 ms delay. Submitting an empty field only
 * shows a prompt toast. Otherwise the request is sent, and the response handler closes the screen
 * when the server reports status 0.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款
 */

public class PaymentActivity extends BaseActivity {
    @Bind(R.id.money_edt)
    ClearEditText moneyEdt;
    @Bind(R.id.submit_btn)
    Button submitBtn;

    /**
     * Read once in initView; submit sends nothing while it is null.
     */
    User user;
    /**
     * Taken from the Intent extras "token" and "date" and forwarded unchanged as playerToken and
     * sysTime.
     */
    String token,sysTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        user=MyApplication.getInstance().getUser_2();
        token=getIntent().getStringExtra("token");
        sysTime=getIntent().getStringExtra("date");
        // Both focus flags are set before requestFocus so the field can take focus and receive the
        // keyboard.
        moneyEdt.setFocusable(true);
        moneyEdt.setFocusableInTouchMode(true);
        moneyEdt.requestFocus();

        // The task runs once, 200 ms after initView, on the Timer's own thread. It then cancels
        // the timer so that thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) PaymentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(moneyEdt, 0);
                timer.cancel();
            }

        }, 200);
    }

    @OnClick(R.id.submit_btn)
    public void onClick() {
        // Only emptiness is checked here; the amount is sent exactly as typed.
        if (!TextUtils.isEmpty(moneyEdt.getText().toString())){
            submit();
        }else{
            showToast("\u8bf7\u8f93\u5165\u6536\u5165\u91d1\u989d");
        }
    }


    private void submit(){
        String url= "https://merchant.example/m-manager//app/payment/paymentPlayer.do";
        RequestParams params=new RequestParams();
        // With no logged-in user nothing is sent and no message is shown.
        if (user!=null){
            params.put("playerToken",token);
            params.put("sysTime",sysTime);
            params.put("merchantId",user.getMerchantId());
            // paymentMoney is the raw field text, e.g. "12.50" is posted as that string.
            params.put("paymentMoney",moneyEdt.getText().toString());
            MyLog.e(url);
            HttpUtil.post(mContext, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport errors and error statuses land here and show the same toast as an
                    // unparseable success body.
                    showToast("请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Only an HTTP 200 body is parsed. Status 0 means sent and closes the screen;
                    // a missing status also reads as 0 through optInt. Any other status shows
                    // errMsg, and an unparseable body shows the same message as a failed request.
                    if (statusCode==200){
                        try {
                            JSONObject object=new JSONObject(responseString);
                            int status=object.optInt("status");
                            String msg=object.optString("errMsg");
                            if (status==0){
                                showToast("\u5df2\u53d1\u9001");
                                finish();
                            }else{
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("请求失败");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
