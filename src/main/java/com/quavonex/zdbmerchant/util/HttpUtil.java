/*
 * Routes GET and POST requests through one shared AsyncHttpClient, so every caller shares its
 * settings. Responses arrive asynchronously at the handler passed in.
 */
package com.quavonex.zdbmerchant.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(Context ctx, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(ctx, url, params, responseHandler);
	}

	public static void post(Context ctx, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(ctx, url, params, responseHandler);
	}
}
