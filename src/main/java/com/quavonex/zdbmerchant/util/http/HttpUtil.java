/*
 * Sends GET and POST requests through xUtils HttpUtils and turns the raw replies into
 * HttpResponseHandler callbacks. Every public post and get overload funnels into request, which
 * builds the parameters, logs a masked form of the call and hands a MyHttpResponseHandler to the
 * client. That inner callback owns an optional loading dialog, filters replies by their JSON
 * status field, and decides when the caller's onSuccess or onFailure runs. The returned
 * HttpHandler is the client's handle for the request in flight.
 */
package com.quavonex.zdbmerchant.util.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.quavonex.zdbmerchant.util.MyLog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Convenience overload with no hint, so no loading dialog is shown.
	 */
	public static HttpHandler<String> post(Context context, String url, HashMap<String, ?> map, HttpResponseHandler handler) {
		return post(context, url, map, handler, null);
	}

	/**
	 * A non-null hint becomes the text of a LoadingDialog that stays up until the reply or the
	 * failure arrives.
	 */
	public static HttpHandler<String> post(Context context, String url, HashMap<String, ?> map, HttpResponseHandler handler, String hint) {
		HttpHandler<String> hh = request(context, HttpMethod.POST, url, map, handler, hint);
		return hh;
	}

	/**
	 * GET without parameters; request then uses the send overload that takes no RequestParams.
	 */
	public static HttpHandler<String> get(Context context, String url, HttpResponseHandler handler) {
		return get(context, url, null, handler, null);
	}

	public static HttpHandler<String> get(Context context, String url, HashMap<String, ?> map, HttpResponseHandler handler) {
		return get(context, url, map, handler, null);
	}

	public static HttpHandler<String> get(Context context, String url, HashMap<String, ?> map, HttpResponseHandler handler, String hint) {
		HttpHandler<String> hh = request(context, HttpMethod.GET, url, map, handler, hint);
		return hh;
	}

	private static HttpHandler<String> request(Context context, final HttpMethod method, String url, HashMap<String, ?> map, final HttpResponseHandler handler, String hint) {

		HttpUtils client = new HttpUtils();
		// sHttpCache is a static field, so turning caching off here affects every HttpUtils client
		// for this method, not just this one.
		HttpUtils.sHttpCache.setEnabled(method, false);
		HttpHandler<String> hh = null;
		// debugUrl is built only for the log line and is never sent.
		String debugUrl = url + "?";
		RequestParams params = new RequestParams();

		if (map != null && map.size() != 0) {
			Set<String> sets = map.keySet();
			Iterator<String> its = sets.iterator();
			while (its.hasNext()) {
				String key = its.next();
				Object temp = map.get(key);
				// Null values are skipped entirely: neither sent nor logged.
				if (temp != null) {
					// File values go into the request body, which makes it a multipart upload;
					// every other value is sent as its toString() in the query string.
					if (temp instanceof File) {
						File o = (File) temp;
						params.addBodyParameter(key, o);
					} else {
						params.addQueryStringParameter(key, temp.toString());
					}
					// 日志中不输出密码
					debugUrl = debugUrl + key + "=" + ("password".equals(key) ? "***" : temp.toString()) + "&";
				}

			}
		}

		List<NameValuePair> nvps = params.getQueryStringParams();
		// Params are attached whenever the map had entries, even if every value was a File or null
		// and the query string is empty; the no-params overload is used only for a null or empty
		// map.
		if ((nvps != null && nvps.size() != 0) || (map != null && map.size() != 0)) {
			hh = client.send(method, url, params, new MyHttpResponseHandler(context, hint, handler));
		} else {
			hh = client.send(method, url, new MyHttpResponseHandler(context, hint, handler));
		}

		MyLog.e("url:" + debugUrl);
		return hh;
	}

	/**
	 * 是否已经显示了错误信息
	 */
	public static boolean hasShowErrorToast(Throwable t) {
		// Checks the same two exception names that MyHttpResponseHandler.onFailure turns into a
		// toast, so a caller can skip a second toast; a null message counts as not shown.
		String msg = t.getMessage();
		return msg != null && (msg.contains("UnknownHostException") || msg.contains("SocketTimeoutException"));
	}

	/**
	 * Adapts xUtils RequestCallBack to HttpResponseHandler. Each request gets its own instance, so
	 * the dialog belongs to that request alone.
	 */
	private static class MyHttpResponseHandler extends RequestCallBack<String> {
		HttpResponseHandler handler;
		Dialog hintDialog;
		private Context context;

		public MyHttpResponseHandler(Context context, String hint, HttpResponseHandler handler) {
			this.context = context;
			this.handler = handler;
			// The dialog is shown at construction, before send is called, and is dismissed in
			// whichever of onSuccess or onFailure runs.
			if (hint != null) {
				hintDialog = new LoadingDialog(context, hint);
				hintDialog.show();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			if (hintDialog != null) {
				hintDialog.dismiss();
			}

			String content = responseInfo.result;
			// An empty body or the literal text null is reported as a failure without parsing.
			if (!TextUtils.isEmpty(content) && !content.equals("null")) {
				try {
					JSONObject jbj = new JSONObject(content);
					// optInt yields 0 when status is missing or not numeric, so such replies still
					// reach handler.onSuccess.
					int status = jbj.optInt("status");
					// Only -1002 is filtered. Every other status, success or error, is left for
					// the caller's own onSuccess to interpret.
					switch (status) {
					case -1002:
						// 此状态不回调
						break;

					default:
						handler.onSuccess(content);
						break;
					}
				} catch (Exception e) {
					// JSON parse errors and exceptions thrown by the caller's onSuccess both land
					// here and are turned into its onFailure.
					Log.e("tag", e.getMessage(), e);
					handler.onFailure(e);
				}
			} else {
				Log.e("tag", "response content is null");
				handler.onFailure(new Exception("response content is null"));
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			String toasText = null;
			// Only unknown-host and timeout messages get a toast; other failures are just logged
			// and passed on.
			if (msg.contains("UnknownHostException")) {
				toasText = "请检查您的网络是否正常";
			} else if (msg.contains("SocketTimeoutException")) {
				toasText = "网络连接超时，请稍后再试";
			}

			if (toasText != null) {
				Toast.makeText(context, toasText, Toast.LENGTH_LONG).show();
			}

			// The dialog is dismissed on every failure path before the caller is told.
			if (hintDialog != null) {
				hintDialog.dismiss();
			}

			Log.e("tag", "msg:" + msg);
			// The caller receives the HttpException, not msg; LoginView passes it to
			// hasShowErrorToast so it does not toast a second time.
			handler.onFailure(error);
		}

	}
}
