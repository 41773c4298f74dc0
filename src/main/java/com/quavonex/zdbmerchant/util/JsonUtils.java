/*
 * Parses the object's toString() text with JsonUtil.fromJson into the given type, so a null json
 * throws NullPointerException.
 */
package com.quavonex.zdbmerchant.util;

/**
 * JSON 文本（String 或 JSONObject）转实体
 */
public class JsonUtils {
    private JsonUtils() {
    }

    public static <T> T toBean(Object json, Class<T> type) {
        return JsonUtil.fromJson(json.toString(), type);
    }
}
