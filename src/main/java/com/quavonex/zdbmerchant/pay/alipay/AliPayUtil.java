/*
 * Starts an Alipay payment in two steps. The constructor asks OrderSignUtil to create an order for
 * the amount, the type and the Alipay pay way. On success, PayOnOrder stores the returned tradeNo
 * as the application's current order number, then hands the same amount to the Alipay SDK helper.
 * The SDK's result code is passed straight to the caller's Callback.
 */
package com.quavonex.zdbmerchant.pay.alipay;

import android.app.Activity;

import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.util.OrderSignUtil;

import org.json.JSONObject;

/**
 * 支付宝支付：先向服务器下单（thirdPay.do），记下交易号作为订单号，再调起支付宝。
 * 结果经 Callback 返回，0 为支付成功。
 */
public class AliPayUtil {

    public interface Callback {
        void onComplete(int resultCode);
    }

    /**
     * @param type 订单类型，随订单发给服务器
     */
    public AliPayUtil(final Activity activity, int type, final String money, final Callback callback) {
        // money must parse as a double. A non-numeric string throws NumberFormatException here,
        // before any order request is made.
        OrderSignUtil.getOrderSign(activity, Double.parseDouble(money), String.valueOf(type), OrderSignUtil.PAY_WAY_ALI,
                new PayOnOrder(activity, money, callback));
    }

    /**
     * 余额充值（订单类型 3，同 OrderSignUtil 的默认类型）
     */
    public AliPayUtil(final Activity activity, final String money, final Callback callback) {
        this(activity, 3, money, callback);
    }

    private static class PayOnOrder implements OrderSignUtil.Callback {
        private final Activity activity;
        private final String money;
        private final Callback callback;

        PayOnOrder(Activity activity, String money, Callback callback) {
            this.activity = activity;
            this.money = money;
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject resultObject) {
            // The order number is stored before the SDK call, so it is already set when the
            // payment result arrives.
            MyApplication.getInstance().setOrderNumber(resultObject.optString("tradeNo"));
            new com.alipay.sdk.pay.demo.AliPayUtil(activity, Double.parseDouble(money),
                    new com.alipay.sdk.pay.demo.AliPayUtil.Callback() {
                        @Override
                        public void onComplete(int result) {
                            callback.onComplete(result);
                        }
                    });
        }
    }
}
