package com.quavonex.zdbmerchant.util;

import android.text.TextUtils;

import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtil {
	private UserUtil() {
	}

	/**
	 * Stores the user parsed from result.userInfo in MyApplication, but only when result is not
	 * empty; the return value is null on every path.
	 */
	public static User parseUser(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);

		String result = json.optString("result");
		if (!TextUtils.isEmpty(result)) {
			MyApplication app = MyApplication.getInstance();
			JSONObject obj =new JSONObject(result);

			String userInfo =obj.optString("userInfo");
			User user = JsonUtil.fromJson(userInfo, User.class);
			// The unread count comes from result, not from userInfo.
			user.setUnreadMerchantConsumptionRecord(obj.optInt( "unreadMerchantConsumptionRecord"));

			app.setUser(user);
		}
		return null;
	}
}
