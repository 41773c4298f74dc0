/*
 * Runs the same server version check as UpdateDialog, with no UI while checking, and presents a
 * found version in a CustomDialog1 prompt. check queries the server when mAppURL is empty, and
 * only a response with a version object opens the prompt. Accepting the prompt starts a
 * DownloadDialog for forced updates and DownloadService otherwise. The second button is given no
 * listener.
 */
package com.quavonex.zdbmerchant.ui.more.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class VersionHelp {

    /**
     * Same endpoint string as UpdateDialog.UPDATE_URL, held in a separate constant.
     */
    public static final String UPDATE_URL = "http://update.example/m-manager//app/versionUpgrade.do";

    /**
     * Used for the package lookup, the HTTP call, the toasts and the prompt, so it must be a
     * context that can show dialogs, such as an Activity.
     */
    private Context context;

    private String mMessage;
    private String mAppURL;
    private int mCode;

    /**
     * 强制更新
     */
    private boolean mForcedUpdate = false;

    public VersionHelp(Context context) {
        this.context = context;
    }

    /**
     * Goes to the server when mAppURL is empty, and otherwise prompts directly with the stored
     * message, URL and code.
     */
    public void check() {
        if (TextUtils.isEmpty(mAppURL)) {
            checkUpdate();
        } else {
            update(mMessage, mAppURL, mCode);
        }
    }

    /** 检查版本更新 **/
    private void checkUpdate() {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final int versionCode = pi.versionCode;

            HashMap<String, Object> params = new HashMap<String, Object>();
            // Sends the installed versionCode as a string together with type 1, the same query as
            // UpdateDialog.
            params.put("code", versionCode + "");
            params.put("type", 1);
            HttpUtil.get(context, UPDATE_URL, params, new HttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int status = json.optInt("status");
                        // Status 0 is parsed. Status -1 shows the system_error toast, and every
                        // other status shows the generic failure toast. A response without a
                        // version object only clears the new-version flag, with no message.
                        if (status == 0) {
                            JSONObject result = json.getJSONObject("result");
                            if (result.has("version")) {
                                JSONObject version = result.getJSONObject("version");
                                String content1 = version.optString("content");
                                // Literal backslash-n sequences become line breaks before display.
                                content1 = content1.replace("\\n", "\n");
                                String appURL = version.getString("url");
                                int isForce = version.optInt("isForce");
                                // Must be set before update is called, because the prompt and its
                                // click handler read mForcedUpdate.
                                mForcedUpdate = isForce == 1 ? true : false;
                                int code = version.optInt("code");
                                update(content1, appURL, code);
                                MyApplication.getInstance().setNewVersion(true);
                            } else {
                                MyApplication.getInstance().setNewVersion(false);
                            }
                            // Saves the check time for VersionUpdate.shouldUpdate whenever status
                            // is 0.
                            VersionUpdate.saveUpdateTime(context);
                        } else if (status == -1) {
                            Toast.makeText(context, R.string.system_error, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "版本更新失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "版本更新失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    if (!HttpUtil.hasShowErrorToast(error)) {
                        Toast.makeText(context, "网络请求异常，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示更新
     * 
     * @param message
     * @param appURL
     */
    protected void update(String message, final String appURL, final int code) {
        CustomDialog1 mDialog = new CustomDialog1(context, mForcedUpdate);
        mDialog.setCanceledOnTouchOutside(false);
        // The upgrade label is attached through setNegativeButton, and the later label through
        // setPositiveButton with a null listener, so only the upgrade choice starts a download.
        mDialog.setTitle("软件更新").setMsg(message)
                .setNegativeButton("完美升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Forced updates download in a DownloadDialog and others in
                        // DownloadService; the matching static URL field must be set before either
                        // starts.
                        if (mForcedUpdate) {
                            DownloadDialog.mDownloadURL = appURL;
                            DownloadDialog downloadDialog = new DownloadDialog(context);
                            downloadDialog.setCanceledOnTouchOutside(false);
                            downloadDialog.show();
                        } else {
                            DownloadService.mDownloadURL = appURL;
                            context.startService(new Intent(context, DownloadService.class));
                            Toast.makeText(context, "正在后台下载APP,可在通知栏查看下载进度", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        mDialog.setPositiveButton("稍后再说", null);
        mDialog.show();
    }

}
