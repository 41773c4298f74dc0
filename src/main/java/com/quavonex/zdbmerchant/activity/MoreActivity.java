/*
 * A settings screen. onCreate shows the installed version name and, depending on the application's
 * isNewVersion flag, a new-version icon or a plain arrow beside it. aboutUs, feedback and call
 * each take a View, the signature that click handlers declared in a layout require. aboutUs and
 * feedback open other screens through one shared Intent, and call opens the dialer. Pressing back
 * goes to BaseActivity's exit instead of the default behaviour.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.ui.more.FeedbackActivity;

/**
 * 设置界面
 */
public class MoreActivity extends BaseActivity {
    /**
     * Reused by aboutUs and feedback; each sets its own target class before starting it.
     */
    private Intent intent = new Intent();
    private MyApplication instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // Must be set before initVersionInfo, which reads isNewVersion from it.
        instance = MyApplication.getInstance();
        initVersionInfo();
    }

    public void initVersionInfo() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo;
        try {
            // Flag 0 requests only basic package info. If the lookup throws, the exception is
            // printed and the text keeps its layout value.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String localVersion = packInfo.versionName;
            TextView versionInfo = (TextView) findViewById(R.id.version_info);
            versionInfo.setText("当前版本：" + localVersion);
            if (instance.isNewVersion()) {
                Drawable image = getResources().getDrawable(R.mipmap.new_version);
                // Puts the icon at the right end of the text, sized to its intrinsic bounds.
                versionInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
            } else {
                Drawable image = getResources().getDrawable(R.mipmap.arrow_right);
                versionInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关于我们
     */
    public void aboutUs(View view) {
        intent.setClass(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * 意见反馈
     */
    public void feedback(View view) {
        intent.setClass(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 拨打客服电话
     */
    public void call(View view) {
        try {
            final String phone = "4000-000-000";
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phone));
            // ACTION_DIAL only opens the dialer with the number filled in; a failure to start it
            // is printed to standard output.
            startActivity(intent);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    public void update(View view) {
    }
}
