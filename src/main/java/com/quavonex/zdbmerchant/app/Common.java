/*
 * Keeps the shared key names status, count, result and errMsg as string constants.
 */
package com.quavonex.zdbmerchant.app;

public class Common {

    public static final String STATUS = "status";
    public static final String COUNT = "count";
    public static final String RESULT = "result";
    public static final String ERRMSG = "errMsg";
}
