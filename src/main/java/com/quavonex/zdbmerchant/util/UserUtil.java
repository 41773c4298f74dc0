/*
 * Keeps the user held by MyApplication in step with server replies. parseUser builds the user from
 * a reply's result, and saveGold patches money fields on the stored user. updateMerchantMsg posts
 * merchant profile edits and reports the outcome with toasts.
 */
package com.quavonex.zdbmerchant.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUtil {
	private UserUtil() {
	}

	public static User parseUser(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);

		// result is read as text and parsed again, so it may arrive either as a JSON object or as
		// a string holding one.
		String result = json.optString("result");
		// An empty or missing result leaves the stored user untouched.
		if (!TextUtils.isEmpty(result)) {
			MyApplication app = MyApplication.getInstance();
			JSONObject obj =new JSONObject(result);

			// userInfo is likewise taken as text and handed to Gson, so its date fields must use
			// JsonUtil's pattern.
			String userInfo =obj.optString("userInfo");
			User user = JsonUtil.fromJson(userInfo, User.class);
			user.setUnreadMerchantConsumptionRecord(obj.optInt( "unreadMerchantConsumptionRecord"));

			app.setUser(user);
		}
		return null;
	}

	public interface Callback {
		void onSuccess();
	}

	/**
	 * Copies merchantGold and balance from the result of a reply that charged gold into the
	 * stored user; a reply without them leaves the user as it was.
	 */
	public static void saveGold(String jsonStr) {
		JSONObject result = null;
		try {
			result = new JSONObject(jsonStr).optJSONObject("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyApplication app = MyApplication.getInstance();
		User user = app.getUser_2();
		// A reply that fails to parse also ends here, since result stays null.
		if (result == null || user == null) {
			return;
		}
		// The has() guards keep an absent field from overwriting the stored value with 0.
		if (result.has("merchantGold")) {
			user.setMerchantGold(result.optInt("merchantGold"));
		}
		if (result.has("balance")) {
			user.setBalance(result.optDouble("balance"));
		}
		app.setUser(user);
	}

	/**
	 * Sends the merchant fields that are not null to updateMerchant.do; callback runs on status 0.
	 */
	public static void updateMerchantMsg(final Context context, String merchantName, String merchantAddress,
			String telephone, String summary, String categoryId, final Callback callback) {
		User user = MyApplication.getInstance().getUser_2();
		if (user == null) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		// The merchant id always comes from the stored user, never from the caller.
		params.put("merchantId", user.getMerchantId());
		params.put("merchantName", merchantName);
		params.put("merchantAddress", merchantAddress);
		params.put("telephone", telephone);
		params.put("summary", summary);
		params.put("categoryId", categoryId);
		HttpUtil.post(context, "https://merchant.example/m-manager//app/updateMerchant.do", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						JSONObject json;
						try {
							json = new JSONObject(responseString);
						} catch (JSONException e) {
							Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
							return;
						}
						if (json.optInt("status") == 0) {
							Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
							// callback is called without a null check, so callers must pass one.
							callback.onSuccess();
						} else {
							// On a nonzero status the server's errMsg is shown as the toast text.
							Toast.makeText(context, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
