// Stand-in for the UnionPay payment plugin (billing, not rebuilt here): the plugin is never
// installed, so startPay answers "not installed" and no payment is made.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_INSTALLED = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    public static void installUPPayPlugin(Activity activity) {
    }
}
