/*
 * Runs a UnionPay payment in two halves around the UnionPay plugin activity. The pay overloads
 * request an order through OrderSignUtil with PAY_WAY_UNION, take tradeNo from the result and pass
 * it with the given mode to doStartUnionPayPlugin. That method starts the plugin and offers an
 * install dialog when the plugin is missing or outdated. When the plugin finishes, the calling
 * activity must pass the returned Intent to getResultByUPMP, which reads the outcome, notifies a
 * Listener and shows a result dialog. The overloads that take the amount as a string also store
 * the trade number as the application's order number.
 */
package com.quavonex.zdbmerchant.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.widget.CustomDialog;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

public class UPMPUtil {
	
	private static final String LOG_TAG = "UPMPUtil";
	
	/**
	 * 2--银联支付控件需要更新
	 */
	public static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * -1--银联支付控件未安装
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	
	/**
	 * Plain order: OrderSignUtil sends type 3 and no targetId.
	 */
	public static void pay(final Activity activity, double money, final String mode) {
		OrderSignUtil.getOrderSign(activity, money, OrderSignUtil.PAY_WAY_UNION, new OrderSignUtil.Callback() {
			@Override
			public void onSuccess(JSONObject resultObject) {
				String tradeNo = resultObject.optString("tradeNo");
				doStartUnionPayPlugin(activity, tradeNo, mode);
			}
		});
	}
	
	/**
	 * Order tied to a target: id goes out as targetId.
	 */
	public static void pay(final Activity activity, double money, final String mode, int id) {
		OrderSignUtil.getOrderSign(activity, money, id, OrderSignUtil.PAY_WAY_UNION, new OrderSignUtil.Callback() {
			@Override
			public void onSuccess(JSONObject resultObject) {
				String tradeNo = resultObject.optString("tradeNo");
				doStartUnionPayPlugin(activity, tradeNo, mode);
			}
		});
	}

	/**
	 * Order type is sent as the caller's string.
	 */
	public static void pay(final Activity activity, double money, String type, final String mode) {
		OrderSignUtil.getOrderSign(activity, money, type, OrderSignUtil.PAY_WAY_UNION, new OrderSignUtil.Callback() {
			@Override
			public void onSuccess(JSONObject resultObject) {
				String tradeNo = resultObject.optString("tradeNo");
				doStartUnionPayPlugin(activity, tradeNo, mode);
			}
		});
	}

	/**
	 * 余额充值（订单类型 3，同 OrderSignUtil 的默认类型）
	 */
	public static void pay(final Activity activity, String money, final String mode) {
		// Delegates with type 3, which the int overload sends as the string "3".
		pay(activity, 3, money, mode);
	}

	/**
	 * type 为订单类型：下单后记下交易号作为订单号，再调起银联控件
	 */
	public static void pay(final Activity activity, int type, String money, final String mode) {
		// Parses the amount before any request, for example "12.50" becomes 12.5; a non-numeric
		// string throws NumberFormatException and nothing is sent.
		OrderSignUtil.getOrderSign(activity, Double.parseDouble(money), String.valueOf(type), OrderSignUtil.PAY_WAY_UNION, new OrderSignUtil.Callback() {
			@Override
			public void onSuccess(JSONObject resultObject) {
				// The trade number is stored before the plugin starts so that code running after
				// the payment can read it back from MyApplication.
				MyApplication.getInstance().setOrderNumber(resultObject.optString("tradeNo"));
				doStartUnionPayPlugin(activity, resultObject.optString("tradeNo"), mode);
			}
		});
	}

	/**
	 * 根据银联支付返回的交易流水号调用银联的控件支付
	 */
	public static void doStartUnionPayPlugin(final Activity activity, String tn, String mode) {
		// Only the two plugin-state codes below lead to the install dialog; any other return value
		// is just logged.
		int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			CustomDialog dialog = new CustomDialog(activity);
			dialog.setTitle("提示").setMessage("完成购买需要安装银联支付控件，是否安装？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(activity);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// Logs the return code at error level on every call, whether or not the dialog was shown.
		Log.e(LOG_TAG, "" + ret);
	}

	/**
	 * Does nothing for a null Intent; otherwise it expects extras holding pay_result.
	 */
	public static void getResultByUPMP(Context context, Intent data, Listener listener) {
		if (data != null) {
			String msg = "";
			// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			String str = data.getExtras().getString("pay_result");
			// The comparison ignores case. A value other than the three listed calls no listener
			// method, and the dialog then shows no message text.
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				if (listener != null) {
					listener.onSuccess();
				}
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
				if (listener != null) {
					listener.onFailure();
				}
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
				if (listener != null) {
					listener.onCancel();
				}
			}
			// The result dialog opens after the listener has already been notified.
			CustomDialog dialog = new CustomDialog(context);
			dialog.setTitle("支付结果").setMessage(msg);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

	}
	
	/**
	 * Exactly one method is called for each recognised plugin outcome.
	 */
	public interface Listener {
		public void onSuccess();
		public void onFailure();
		public void onCancel();
	}

}
