// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working replacement
// with only the members this app calls.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class HttpUtils {
    public static final HttpCache sHttpCache = new HttpCache();

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return new HttpHandler<T>(method, url, params, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return new HttpHandler<T>(method, url, null, null, callBack);
    }

    /** Saves the body of a GET to target; resuming and renaming are not offered. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return new HttpHandler<File>(HttpMethod.GET, url, null, target, callback);
    }
}
