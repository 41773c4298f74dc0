/*
 * Clears the user held by the application and formats numbers as money-style text.
 */
package com.quavonex.zdbmerchant.util;

import android.content.Context;

import com.quavonex.zdbmerchant.app.MyApplication;

import java.text.DecimalFormat;

public class CommonUtil {
	public static void clearUserData(Context ctx) {
		MyApplication.getInstance().setUser(null);
	}

	public static String formatDouble(double d) {
		// Always two decimals, e.g. 3.5 becomes "3.50".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}
}
