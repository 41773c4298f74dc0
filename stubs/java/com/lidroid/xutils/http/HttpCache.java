// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working replacement
// with only the members this app calls.
// Nothing is cached: a request always goes to the server.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.EnumMap;
import java.util.Map;

public class HttpCache {
    private final Map<HttpMethod, Boolean> enabled = new EnumMap<HttpMethod, Boolean>(HttpMethod.class);

    public void setEnabled(HttpMethod method, boolean enable) {
        enabled.put(method, enable);
    }
}
