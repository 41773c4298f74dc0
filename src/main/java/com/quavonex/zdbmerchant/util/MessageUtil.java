/*
 * Fetches the current user's notice list and caches it in a static field shared by all callers.
 * getMessageList answers from the cache unless refresh is set or the cache is null or empty;
 * otherwise MessageHandler posts the request, replaces the cache on status 0 and reports to the
 * Callback.
 */
package com.quavonex.zdbmerchant.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Message;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageUtil {
	private static List<Message> list;

	public static void getMessageList(Context context, boolean refresh,
			final Callback callback) {
		// An empty cache counts as missing, so a user with no notices triggers a request on every
		// call.
		if (refresh || list == null || list.size() == 0) {
			HashMap<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("userId", MyApplication.getInstance().getUser_2()
					.getUserId());
			HttpUtil.post(context,
					"https://merchant.example/m-manager//app/noticeList.do",
					requestMap, new MessageHandler(callback));
		} else {
			if (callback != null) {
				callback.onSuccess(list);
			}
		}
	}

	public static interface Callback {
		void onSuccess(List<Message> list);

		/**
		 * true only for transport failures; any non-zero status reply passes false.
		 */
		void onFailure(boolean isNetworkError);
	}

	static class MessageHandler extends HttpResponseHandler {
		private Callback callback;

		public MessageHandler(Callback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String listStr;
			Gson gson;
			Type type;
			switch (status) {
			case 0:
				// getJSONObject throws when result is absent; optString gives an empty string when
				// noticeList is absent.
				listStr = object.getJSONObject("result").optString("noticeList");
				gson = new Gson();
				type = new TypeToken<List<Message>>() {
				}.getType();
				list = gson
						.fromJson(listStr, type);
				if (callback != null) {
					callback.onSuccess(list);
				}
				break;
			case -1:
				if (callback != null) {
					callback.onFailure(false);
				}
				break;
			default:
				if (callback != null) {
					callback.onFailure(false);
				}
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			if (callback != null) {
				callback.onFailure(true);
			}
			// Runs after the callback; its return value is ignored here.
			HttpUtil.hasShowErrorToast(error);
		}
	}
}
