// Stand-in for the Alipay SDK's pay helper (billing, not rebuilt here). No payment is made: the
// callback always gets the unpaid result, posted to the main looper as the SDK would. Only a test
// may change PAY_RESULT.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPayUtil {
    public static final int UNPAID = 6001;
    /** What the next payment answers; 0 would mean paid. */
    public static int PAY_RESULT = UNPAID;

    public interface Callback {
        void onComplete(int result);
    }

    public AliPayUtil(Activity activity, double money, String type, Callback callback) {
        answer(callback);
    }

    public AliPayUtil(Activity activity, double money, int type, Callback callback) {
        answer(callback);
    }

    public AliPayUtil(Activity activity, double money, Callback callback) {
        answer(callback);
    }

    private static void answer(final Callback callback) {
        final int result = PAY_RESULT;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(result);
            }
        });
    }
}
