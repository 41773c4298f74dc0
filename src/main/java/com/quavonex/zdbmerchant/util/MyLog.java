/*
 * Thin wrapper over android.util.Log that tags every message "mytag" and drops all output when
 * allow is false.
 */
package com.quavonex.zdbmerchant.util;

import android.util.Log;

public class MyLog {
	private final static String TAG = "mytag";
	private static boolean allow = true;

	public static void i(String msg) {
		if (allow) {
			Log.i(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (allow) {
			Log.d(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (allow) {
			Log.v(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (allow) {
			Log.e(TAG, msg);
		}
	}

	public static void e(Throwable t) {
		if (allow) {
			// Passes the throwable so the stack trace is logged too.
			Log.e(TAG, t.getMessage(), t);
		}
	}
}
