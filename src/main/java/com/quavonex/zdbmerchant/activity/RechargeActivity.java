/*
 * Recharge screen where the user types an amount, picks one of three payment channels and submits.
 * The chosen channel is kept in payWay, and submit hands the amount to the matching payment
 * helper. After an Alipay result code of 0, or a UnionPay success delivered through
 * onActivityResult, the screen asks the server for the status of the order number stored in
 * MyApplication. It then closes itself and the settings screen. onResume redraws the available
 * balance each time the screen returns to the foreground.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.pay.alipay.AliPayUtil;
import com.quavonex.zdbmerchant.util.UPMPUtil;
import com.quavonex.zdbmerchant.pay.weixin.WeiXinUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 充值界面
 */
public class RechargeActivity extends BaseActivity {

    @Bind(R.id.balance_txt)
    TextView balanceTxt;
    @Bind(R.id.money_edt)
    EditText moneyEdt;
    @Bind(R.id.weixin)
        LinearLayout weixin;
    @Bind(R.id.aliPay)
    LinearLayout aliPay;
    @Bind(R.id.unionPay)
    LinearLayout unionPay;
    @Bind(R.id.submit)
    Button submit;

    /**
     * changeToggleBtnState walks this whole array, so an indicator image must be listed here to be
     * switched off when another channel is chosen.
     */
    private int[] toggleBtnIds = {R.id.aliPayToggleBtn, R.id.unionToggleBtn, R.id.wenxinToggleBtn};
    /**
     * BUTTON_PAY is the "no channel chosen yet" value; the submit branch refuses to continue while
     * payWay still holds it.
     */
    public static final int BUTTON_PAY = 0;
    public static final int PAY_UNION = 1;
    public static final int PAY_ALI = 2;
    public static final int PAY_WEIXIN = 3;
    /**
     * payWay keeps its value across clicks: choosing another row overwrites it, and nothing resets
     * it after a submit.
     */
    private int payWay = BUTTON_PAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Binding comes after setContentView so the bound ids can be found in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.weixin, R.id.aliPay, R.id.unionPay, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin:
                payWay = PAY_WEIXIN;
                changeToggleBtnState(R.id.wenxinToggleBtn);
                break;
            case R.id.aliPay:
                payWay = PAY_ALI;
                changeToggleBtnState(R.id.aliPayToggleBtn);
                break;
            case R.id.unionPay:
                payWay = PAY_UNION;
                changeToggleBtnState(R.id.unionToggleBtn);
                break;
            case R.id.submit:
                // The empty-amount check runs before the channel check, so a user who has done
                // neither sees the amount prompt first.
                if(TextUtils.isEmpty(moneyEdt.getText().toString())){
                    showToast("请输入充值金额");
                    return;
                }
                if (payWay == BUTTON_PAY) {
                    showToast("请选择购买方式");
                    return;
                }
                submit(moneyEdt.getText().toString());
                break;
        }


    }

    /**
     * @Description: 提交充值或请求支付宝，银联和微信接口
     * @Title submit
     */
    private void submit(String money) {

        // payWay can only be one of the three channel values here, because onClick returns early
        // while it is still BUTTON_PAY.
        switch (payWay) {
            case PAY_UNION:
                // Nothing is checked here; the UnionPay outcome comes back later through
                // onActivityResult.
                UPMPUtil.pay(this, money, "00");
                break;
            case PAY_ALI:
                new AliPayUtil(this, money, new AliPayUtil.Callback() {
                    @Override
                    public void onComplete(int resultCode) {
                        // Only result code 0 triggers the status query. The order number is read
                        // from MyApplication, and an empty value skips the query silently.
                        if(resultCode == 0){
                            String orderNo = MyApplication.getInstance().getOrderNumber();
                            if(!TextUtils.isEmpty(orderNo))
                                getOrderStatus(orderNo);
                        }
                    }
                });
                break;
            case PAY_WEIXIN:
                // The WeChat path starts payment and does no status query from this class.
                new WeiXinUtil(this).pay(1.0f,money);
                break;
            default:
                break;
        }

    }

    //获取订单状态
    private void getOrderStatus(String orderId) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("userId", MyApplication.getInstance().getUser_2().getUserId());
        MyLog.e("https://merchant.example/m-manager//payment/recharge/getOrderStatus.do?" + params.toString());

        HttpUtil.post(mContext, "https://merchant.example/m-manager//payment/recharge/getOrderStatus.do", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("网络异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A response must also have HTTP status 200 to be handled; any other code reaching
                // onSuccess is ignored.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errorMsg = jsonObject.optString("errMsg");
                        // The top-level status of 0 means the server answered the query; any other
                        // value shows the server's errMsg text and keeps the screen open.
                        if (status == 0) {
                            // The order's own status inside result decides the message: 0 reports
                            // a successful payment, and any other value says the balance will
                            // arrive later. Both branches close this screen.
                            int order_status = jsonObject.optJSONObject("result").getInt("status");
                            if(order_status == 0){
                                showToast("支付成功");
                                finish();
                                // SetActivity is reached through its static instance field, which
                                // may be null if that screen is no longer open, hence the check.
                                if (SetActivity.activityInstance != null) {
                                    SetActivity.activityInstance.finish();
                                }
                            }else {
                                showToast("网络延迟，余额稍后到账");
                                finish();
                                if (SetActivity.activityInstance != null) {
                                    SetActivity.activityInstance.finish();
                                }
                            }

                        } else {//失败
                            showToast(errorMsg);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Every activity result is passed to UPMPUtil whatever its requestCode. Only onSuccess
        // acts, running the same order-status query as the Alipay path.
        UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {
            @Override
            public void onSuccess() {
                String orderNo = MyApplication.getInstance().getOrderNumber();
                if(!TextUtils.isEmpty(orderNo))
                    getOrderStatus(orderNo);
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * For example, passing R.id.unionToggleBtn sets icon_selected on that image and
     * icon_not_selected on the other two, so at most one indicator appears selected.
     */
    private void changeToggleBtnState(int id) {
        for (int vId : toggleBtnIds) {
            ((ImageView) findViewById(vId)).setBackgroundResource(vId == id ? R.mipmap.icon_selected : R.mipmap.icon_not_selected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "0.00" pattern gives exactly two decimals, so a balance of 12.5 appears as "12.50元"
        // and 3 as "3.00元".
        DecimalFormat df = new DecimalFormat("0.00");
        balanceTxt.setText(df.format(MyApplication.getInstance().getUser_2().getAvailableBalance()) + "元");
    }
}
