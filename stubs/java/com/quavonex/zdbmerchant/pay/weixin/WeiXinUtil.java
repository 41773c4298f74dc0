// Stand-in for the app's WeChat pay wrapper (billing, not rebuilt here: there is no WeChat SDK).
// It places the order as the app does and keeps its trade number, then says that WeChat pay
// cannot be used: no payment is made.
package com.quavonex.zdbmerchant.pay.weixin;

import android.app.Activity;
import android.widget.Toast;

import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.util.OrderSignUtil;

import org.json.JSONObject;

/**
 * 微信支付：先向服务器下单（thirdPay.do）并记下交易号；支付要由微信客户端完成，
 * 本应用没有接入微信支付，所以下单后提示无法用微信支付。
 */
public class WeiXinUtil {
    private final Activity activity;

    public WeiXinUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param type 订单类型，随订单发给服务器
     */
    public void pay(float type, String money) {
        OrderSignUtil.getOrderSign(activity, Double.parseDouble(money), String.valueOf((int) type),
                OrderSignUtil.PAY_WAY_WEIXIN, new OrderSignUtil.Callback() {
                    @Override
                    public void onSuccess(JSONObject resultObject) {
                        MyApplication.getInstance().setOrderNumber(resultObject.optString("tradeNo"));
                        Toast.makeText(activity, "暂不支持微信支付，请选择其他支付方式", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
