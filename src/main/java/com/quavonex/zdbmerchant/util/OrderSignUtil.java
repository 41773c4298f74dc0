/*
 * Requests a payment order from the backend for the logged-in merchant user and hands the server's
 * result object to a caller-supplied Callback. Each getOrderSign overload reads the current User
 * from MyApplication and fills a request map with the user and merchant fields, the pay way and
 * the amount. It then posts the map to the thirdPay endpoint through HttpUtil, which shows a
 * progress label. The overloads differ only in how the order type and target are sent.
 * OrderSignHandler parses the JSON reply: status 0 passes the result object on, and any other
 * status is shown to the user as a toast.
 */
package com.quavonex.zdbmerchant.util;

import android.content.Context;
import android.widget.Toast;

import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderSignUtil {

	/**
	 * Sent as the payWay field; UPMPUtil always passes PAY_WAY_UNION.
	 */
	public static final int PAY_WAY_UNION = 1;
	public static final int PAY_WAY_ALI = 2;
	public static final int PAY_WAY_WEIXIN = 3;

	/**
	 * Targeted order: type is fixed at the integer 3, and id is sent as targetId.
	 */
	public static void getOrderSign(final Context context, double money, int id, int payWay, final Callback callback) {

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		// The user is dereferenced without a check, so a logged-in user must be present before any
		// overload is called.
		User user = MyApplication.getInstance().getUser_2();
		requestMap.put("userId", user.getUserId());
		requestMap.put("merchantId", user.getMerchantId());
		requestMap.put("userName", user.getUsername());
		requestMap.put("merchantName", user.getMerchantName());
		requestMap.put("payWay", payWay);
		requestMap.put("money", money);
		requestMap.put("type", 3);
		requestMap.put("targetId", id);
		HttpUtil.post(context, "https://shop-backend.example/m-manager//app/thirdPay.do", requestMap, new OrderSignHandler(context, callback), "支付中");
	}

	/**
	 * Sends type as the given string instead of the integer 3, and sends no targetId.
	 */
	public static void getOrderSign(final Context context, double money, String type, int payWay, final Callback callback) {

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		User user = MyApplication.getInstance().getUser_2();
		requestMap.put("userId", user.getUserId());
		requestMap.put("merchantId", user.getMerchantId());
		requestMap.put("userName", user.getUsername());
		requestMap.put("merchantName", user.getMerchantName());
		requestMap.put("payWay", payWay);
		requestMap.put("money", money);
		requestMap.put("type", type);
		HttpUtil.post(context, "https://shop-backend.example/m-manager//app/thirdPay.do", requestMap, new OrderSignHandler(context, callback), "支付中");
	}

	/**
	 * Same request as the id overload, but with no targetId.
	 */
	public static void getOrderSign(final Context context, double money, int payWay, final Callback callback) {

		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		User user = MyApplication.getInstance().getUser_2();
		requestMap.put("userId", user.getUserId());
		requestMap.put("merchantId", user.getMerchantId());
		requestMap.put("userName", user.getUsername());
		requestMap.put("merchantName", user.getMerchantName());
		requestMap.put("payWay", payWay);
		requestMap.put("money", money);
		requestMap.put("type", 3);
		HttpUtil.post(context, "https://shop-backend.example/m-manager//app/thirdPay.do", requestMap, new OrderSignHandler(context, callback), "支付中");
	}

	public interface Callback {
		public void onSuccess(JSONObject resultObject);
	}

	/**
	 * Keeps the context only for toasts; callback may be null, in which case a successful reply is
	 * parsed and then dropped.
	 */
	private static class OrderSignHandler extends HttpResponseHandler {

		private Context context;
		private Callback callback;

		public OrderSignHandler(Context context, Callback callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// optInt yields 0 when status is absent, so such a reply takes the success branch.
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
				case 0:
					// Unlike the opt calls, getJSONObject requires a result object and throws
					// JSONException out of onSuccess if it is missing.
					JSONObject resultObject = object.getJSONObject("result");
					if (callback != null) {
						callback.onSuccess(resultObject);
					}
					break;
				default:
					Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
					break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows the generic payment-failed toast only when HttpUtil reports it has not already
			// shown an error toast for this failure, so the user never gets two.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
