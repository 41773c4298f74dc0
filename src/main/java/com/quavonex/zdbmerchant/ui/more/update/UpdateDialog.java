/*
 * Shows an update dialog that either asks the server whether a newer version exists or, when built
 * with the update details, goes straight to the prompt. onCreate inflates one layout that holds a
 * checking view, an up-to-date view and an update message view; checkUpdate or update then
 * switches which one is visible. Accepting opens a DownloadDialog for a forced update and starts
 * DownloadService otherwise. Declining a forced update, like pressing back, exits the app through
 * AppManager, while declining an optional one can store a per-version flag that VersionUpdate
 * reads to stop further prompts.
 */
package com.quavonex.zdbmerchant.ui.more.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.util.AppManager;
import com.quavonex.zdbmerchant.util.PreferencesConfig;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 有新版本时，提醒更新
 */
public class UpdateDialog extends AlertDialog {

    /**
     * VersionUpdate.checkUpdate also uses this endpoint.
     */
    public static final String UPDATE_URL = "http://update.example/m-manager//app/versionUpgrade.do";

    private Context mContext;
    /**
     * mMessage, mAppURL and mCode are set only by the five-argument constructor; an empty mAppURL
     * makes onCreate query the server instead.
     */
    private String mMessage;
    private String mAppURL;
    private int mCode;

    /**
     * 强制更新
     */
    private boolean mForcedUpdate = false;

    /**
     * The inflated layout; checkUpdate and update look up child views in it, so they depend on
     * onCreate having run first.
     */
    private View mView;

    /**
     * Pre-filled form for callers that already hold the server's version details, as
     * VersionUpdate.checkUpdate does.
     */
    public UpdateDialog(Context context, String message, String appURL, int code, boolean mForcedUpdate) {
        super(context);
        mContext = context;
        this.mMessage = message;
        this.mAppURL = appURL;
        this.mCode = code;
        this.mForcedUpdate = mForcedUpdate;
    }

    /**
     * Check-only form: with no app URL, onCreate starts a server query.
     */
    public UpdateDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.update_check_dialog, null);
        setContentView(mView);
        // The dialog can be closed by an outside touch while checking; update turns this off once
        // a prompt is shown.
        setCanceledOnTouchOutside(true);
        // A null or empty URL selects the server check, while a URL skips straight to the prompt.
        if (TextUtils.isEmpty(mAppURL)) {
            checkUpdate();
        } else {
            update(mMessage, mAppURL, mCode);
        }
    }

    /** 检查版本更新 **/
    private void checkUpdate() {
        try {
            Context context = getContext();
            // The installed versionCode is sent as a string under code, together with type 1.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final int versionCode = pi.versionCode;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("code", versionCode + "");
            params.put("type", 1);
            HttpUtil.get(context, UPDATE_URL, params, new HttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int status = json.optInt("status");
                        // Only status 0 is handled as a usable response: a version object inside
                        // result leads to the prompt, and a response without one shows the
                        // up-to-date view.
                        if (status == 0) {
                            JSONObject result = json.getJSONObject("result");
                            if (result.has("version")) {
                                JSONObject version = result.getJSONObject("version");
                                String content1 = version.optString("content");
                                // Turns literal backslash-n sequences from the server into real
                                // line breaks, so Fix A\nFix B is shown on two lines.
                                content1 = content1.replace("\\n", "\n");
                                String appURL = version.getString("url");
                                int isForce = version.optInt("isForce");
                                // Only isForce equal to 1 forces the update; a missing key reads
                                // as 0 through optInt. The flag is set before update runs because
                                // update reads it.
                                mForcedUpdate = isForce == 1 ? true : false;
                                int code = version.optInt("code");
                                update(content1, appURL, code);
                                MyApplication.getInstance().setNewVersion(true);
                            } else {
                                mView.findViewById(R.id.lastest_version_layout).setVisibility(View.VISIBLE);
                                mView.findViewById(R.id.check_version_layout).setVisibility(View.GONE);
                                MyApplication.getInstance().setNewVersion(false);
                            }
                            // The check time is saved for either outcome of status 0, which feeds
                            // the one-day interval in VersionUpdate.shouldUpdate.
                            VersionUpdate.saveUpdateTime(mContext);
                        } else {
                            Toast.makeText(mContext, "版本更新失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing result or url key, shows the
                        // failure toast and closes the dialog.
                        e.printStackTrace();
                        Toast.makeText(mContext, "版本更新失败", Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    if (!HttpUtil.hasShowErrorToast(error)) {
                        Toast.makeText(mContext, "网络请求异常，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                    dismiss();
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // If looking up this app's own package fails, the dialog stays on its checking view.
            e.printStackTrace();
        }
    }

    /**
     * 提示更新的Dialog
     * 
     * @param message
     * @param appURL
     */
    protected void update(final String message, final String appURL, final int code) {

        // Switches the shared layout to the message view and, from here on, stops an outside touch
        // from closing the dialog.
        mView.findViewById(R.id.check_version_layout).setVisibility(View.GONE);
        mView.findViewById(R.id.lastest_version_layout).setVisibility(View.GONE);
        mView.findViewById(R.id.update_message_dialog).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) mView.findViewById(R.id.update_content)).setText(message);
        }
        final CheckBox tipCheckBox = (CheckBox) mView.findViewById(R.id.tipCheckBox);
        // A forced update hides both this checkbox and the cancel button below, so the only
        // choices left are updating or pressing back, which exits the app.
        if (mForcedUpdate) {
            tipCheckBox.setVisibility(View.GONE);
        }
        setCanceledOnTouchOutside(false);
        mView.findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = getContext();
                // context is captured before dismiss so that the new dialog or the service can be
                // started with it.
                dismiss();
                if (mForcedUpdate) {
                    // Both downloaders read their URL from a static field, so it must be assigned
                    // before the dialog is shown or the service is started.
                    DownloadDialog.mDownloadURL = appURL;
                    DownloadDialog downloadDialog = new DownloadDialog(context);
                    downloadDialog.setCanceledOnTouchOutside(false);
                    downloadDialog.show();
                } else {
                    // Optional updates download in the background, with progress shown in the
                    // notification.
                    DownloadService.mDownloadURL = appURL;
                    context.startService(new Intent(context, DownloadService.class));
                    Toast.makeText(context, "正在后台下载APP,可在通知栏查看下载进度", Toast.LENGTH_LONG).show();
                }
            }
        });
        Button cancelButton = (Button) mView.findViewById(R.id.cancel_btn);
        final PreferencesConfig preferencesConfig = MyApplication.getInstance().getPreferencesConfig();
        if (mForcedUpdate) {
            cancelButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mForcedUpdate) {
                    AppManager.getAppManager().AppExit(mContext);
                }
                // A ticked box stores true with the version code as key; for code 57 the key is
                // 57. VersionUpdate.checkUpdate reads this key and skips the dialog for that
                // version.
                if (tipCheckBox.isChecked()) {
                    preferencesConfig.setBool(code + "", true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On a forced prompt, back exits the whole app instead of closing the dialog.
        if (mForcedUpdate) {
            AppManager.getAppManager().AppExit(mContext);
        } else {
            super.onBackPressed();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String state);
    }
}
