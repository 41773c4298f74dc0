/*
 * Decides when to check for updates and runs a version check that either prompts with UpdateDialog
 * or reports to a Listener. shouldUpdate and saveUpdateTime share one SharedPreferences file and
 * key that hold the time of the last check, which gives a one-day interval. The one-argument
 * checkUpdate skips the check on mobile data and otherwise calls the two-argument form with no
 * listener. Without a listener, a found version opens UpdateDialog unless the user chose to skip
 * that version code; with a listener, the result goes to its callbacks and no dialog is shown.
 */
package com.quavonex.zdbmerchant.ui.more.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.util.PreferencesConfig;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class VersionUpdate {

    /**
     * Used both as the preferences file name and as the key of the stored last-check time.
     */
    public static final String CHECK_INTERVAL = "check_interval";

    /**
     * The Application singleton, fetched again at the start of each checkUpdate call before the
     * response callback uses it.
     */
    private static MyApplication instance;

    /**
     * Only static helpers; no instances.
     */
    private VersionUpdate() {
    }

    /**
     * 判断是否需要检查升级，不到一天的不需要
     * 
     * @param context
     * @return
     */
    public static boolean shouldUpdate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_INTERVAL, Context.MODE_PRIVATE);
        // A missing entry reads as 0, so the first call returns true; after that it returns true
        // only once more than 86400000 ms, one day, have passed since saveUpdateTime.
        long check = sharedPreferences.getLong(CHECK_INTERVAL, 0);
        if (System.currentTimeMillis() - check > 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存更新时间
     * 
     * @param context
     */
    public static void saveUpdateTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECK_INTERVAL, Context.MODE_PRIVATE);
        // commit writes synchronously before returning.
        sharedPreferences.edit().putLong(CHECK_INTERVAL, System.currentTimeMillis()).commit();
    }

    /**
     * 检查升级，仅在非移动网络下检查
     * 
     * @param context
     */
    public static void checkUpdate(Context context) {
        instance = MyApplication.getInstance();
        // Only an active network of TYPE_MOBILE blocks the check; Wi-Fi, other types and no active
        // network all go ahead.
        if (!isMobile(context)) {
            // 当网络为非移动网络时检查升级
            checkUpdate(context, null);
        }
    }

    /** 检查版本更新 **/
    public static void checkUpdate(final Context context, final Listener listener) {
        instance = MyApplication.getInstance();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pi.versionCode;
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Only the installed versionCode is sent here; unlike UpdateDialog and VersionHelp,
            // there is no type parameter.
            params.put("code", versionCode + "");
            HttpUtil.get(context, UpdateDialog.UPDATE_URL, params, new HttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        // Only the result object is read; if it is missing, the catch below
                        // reports onFailure to a listener.
                        JSONObject result = json.getJSONObject("result");
                        if (result.has("version")) {
                            // With a listener, a found version is reported through onSuccess and
                            // no dialog is shown; without one, the version is parsed and shown in
                            // UpdateDialog.
                            if (listener == null) {
                                instance.setNewVersion(true);
                                JSONObject version = result.getJSONObject("version");
                                String content1 = version.optString("content");
                                content1 = content1.replace("\\n", "\n");
                                String appURL = version.getString("url");
                                int isForce = version.optInt("isForce");
                                boolean forcedUpdate = isForce == 1 ? true : false;
                                int code = version.optInt("code");

                                PreferencesConfig config = instance.getPreferencesConfig();
                                // True when the user ticked the do-not-remind box in UpdateDialog
                                // for this code; the method then returns here, before
                                // saveUpdateTime runs.
                                boolean isUpdate = config.getBool(code + "");
                                if (isUpdate) {
                                    return;
                                }
                                // The parsed details are passed in, so the dialog skips its own
                                // server query and shows the prompt directly.
                                UpdateDialog dialog = new UpdateDialog(context, content1, appURL, code, forcedUpdate);
                                dialog.show();
                            } else {
                                instance.setNewVersion(false);
                                listener.onSuccess();
                            }
                        } else {
                            // A response without a version is reported to a listener as onFailure.
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                        // Reached after both branches, except after the early return above.
                        saveUpdateTime(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("tag", e.getMessage(), e);
        }
    }

    /**
     * 方法作用 判断当前联网方式是否为移动联网
     */
    private static boolean isMobile(Context context) {
        // 判断网络类型
        ConnectivityManager Conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The currently active network, or null when there is none, which counts as not mobile.
        NetworkInfo info = Conn.getActiveNetworkInfo();
        return (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Callbacks for the two-argument checkUpdate, called only from its response handling above.
     */
    public interface Listener {
        void onSuccess();

        void onFailure();
    }

}
