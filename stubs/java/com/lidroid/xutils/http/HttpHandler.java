// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working replacement
// with only the members this app calls.
// One request on a worker thread over HttpURLConnection; the callback runs on the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts its request from the constructor on a shared thread pool. It builds the URL from the
 * query parameters and sends any files as a multipart body. It reads the response into a String,
 * or into the target file when one is given. Progress and the outcome are posted to the main
 * looper only while cancel has not yet been called.
 */
public class HttpHandler<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    /** Sends the request; with target set, the body is saved there and the callback gets the File. */
    public HttpHandler(final HttpMethod method, final String url, final RequestParams params,
                       final String target, final RequestCallBack<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = execute(method, url, params, target, callback);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The status code is always 200 here, while xUtils reports the
                            // response's actual code.
                            callback.onSuccess(new ResponseInfo<T>(result, 200));
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The exception code is always 0 here, where xUtils gives the HTTP
                            // status for an error response.
                            callback.onFailure(new HttpException(0, String.valueOf(e), e), String.valueOf(e));
                        }
                    });
                }
            }
        });
    }

    private void post(Runnable r) {
        if (!cancelled) {
            MAIN.post(r);
        }
    }

    @SuppressWarnings("unchecked")
    private T execute(HttpMethod method, String url, RequestParams params, String target,
                      final RequestCallBack<T> callback) throws IOException {
        StringBuilder full = new StringBuilder(url);
        if (params != null && !params.getQueryStringParams().isEmpty()) {
            full.append(url.contains("?") ? '&' : '?');
            for (NameValuePair p : params.getQueryStringParams()) {
                full.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8")).append('&');
            }
            full.setLength(full.length() - 1);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method.name());
        if (params != null && !params.fileParams.isEmpty()) {
            writeMultipart(conn, params.fileParams);
        }
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new IOException("HTTP " + code + " " + url);
        }
        final long total = conn.getContentLengthLong();
        try (InputStream in = conn.getInputStream();
             OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buf)) > 0 && !cancelled; ) {
                out.write(buf, 0, n);
                done += n;
                final long current = done;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoading(total, current, false);
                    }
                });
            }
            if (target != null) {
                return (T) new File(target);
            }
            return (T) ((ByteArrayOutputStream) out).toString("UTF-8");
        }
    }

    private static void writeMultipart(HttpURLConnection conn, Map<String, File> files) throws IOException {
        String boundary = "----xutils" + System.nanoTime();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                out.writeBytes("--" + boundary + "\r\n");
                out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + e.getValue().getName() + "\"\r\n").getBytes("UTF-8"));
                out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                out.write(Files.readAllBytes(e.getValue().toPath()));
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + boundary + "--\r\n");
        }
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }
}
