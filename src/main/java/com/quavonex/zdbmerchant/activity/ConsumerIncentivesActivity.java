/*
 * Shows a merchant's total and today's cash-back amounts fetched from the server, and lets the
 * merchant go on to the apply screen. onCreate binds the annotated views before loadData runs, so
 * the response handler can write into them. The cash button opens SendCouponsApplyActivity with
 * flag 2 and closes this screen.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费返现界面
 */
public class ConsumerIncentivesActivity extends BaseActivity {
    @Bind(R.id.total_cash)
    TextView totalCash;
    @Bind(R.id.today_cash)
    TextView todayCash;
    @Bind(R.id.cash_btn)
    Button cashBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_incentives);
        // Binding must come after setContentView and before loadData, or the view fields would
        // still be null when the response arrives.
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    @OnClick(R.id.cash_btn)
    public void onClick() {
        //申请消费返现
        startActivity(new Intent(mContext, SendCouponsApplyActivity.class).putExtra("flag", 2));
        // Because this screen finishes, returning from the apply screen does not land back here.
        finish();
    }

    private void initView() {

    }

    private void loadData() {
        RequestParams params = new RequestParams();
        MyApplication appInstance = MyApplication.getInstance();
        // The merchant id comes from the user held by the application, so a user must already be
        // stored there before this screen loads.
        User user = appInstance.getUser_2();
        params.put("merchantId", user.getMerchantId());

        HttpUtil.post(mContext, "https://merchant.example/m-manager//"
                + "app/getMerchantIntegral.do", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode==200){
                    JSONObject jsonObject= null;
                    try {
                        jsonObject = new JSONObject(responseString);
                        int status=jsonObject.optInt("status");
                        String errMsg=jsonObject.optString("errMsg");
                        // With a null result, only a non-zero status shows errMsg. Status 0 with
                        // no result leaves both amounts as the layout set them.
                        if (!jsonObject.isNull("result")) {
                            JSONObject result=jsonObject.optJSONObject("result");
                            if (status==0){
                                // Amounts always show exactly two decimals, for example 12.5
                                // becomes 12.50. A missing or null field falls back to the text
                                // 0.00.
                                DecimalFormat df = new DecimalFormat("0.00");
                                if (!result.isNull("merchantIntegral")) {
                                    double merchantIntegral=result.optDouble("merchantIntegral");
                                    totalCash.setText(df.format(merchantIntegral));
                                }else totalCash.setText("0.00");
                                if (!result.isNull("integralTime")) {
                                    double integralTime=result.optDouble("integralTime");
                                    todayCash.setText(df.format(integralTime));
                                }else todayCash.setText("0.00");
                            }else showToast(errMsg);
                        } else if (status!=0) showToast(errMsg);
                    } catch (JSONException e) {
                        // Malformed JSON is logged and reported with the same toast as a network
                        // failure.
                        e.printStackTrace();
                        showToast("请求失败");
                    }
                }
            }
        });
    }
}
