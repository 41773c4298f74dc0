/*
 * Base callback for HttpUtil requests; onSuccess must be implemented, onFailure defaults to doing
 * nothing.
 */
package com.quavonex.zdbmerchant.util.http;

public abstract class HttpResponseHandler {

	public void onFailure(Throwable t) {

	}

	public abstract void onSuccess(String content) throws Exception;

}
