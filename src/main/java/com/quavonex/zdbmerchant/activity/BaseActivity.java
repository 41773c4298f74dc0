/*
 * Common base for the app's screens. On create it stores itself as mContext and registers with
 * AppManager, and on destroy it removes itself again, so AppManager can track and close every open
 * screen. It also provides short toasts, a back handler for title bars, and a press-twice-to-exit
 * check.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.quavonex.zdbmerchant.util.AppManager;

/**
 * 所有界面的基类（activity 与 ui 两棵树共用）
 */
public class BaseActivity extends FragmentActivity {
    private static final long EXIT_INTERVAL = 2000;
    /**
     * The activity itself, kept so that subclasses and their anonymous listeners can pass a
     * Context without writing Outer.this.
     */
    protected Context mContext;
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 标题栏返回按钮（布局中 android:onClick="onBack"）
     */
    public void onBack(View v) {
        finish();
    }

    /**
     * 两秒内连按两次返回键退出程序
     */
    public void exit() {
        long now = System.currentTimeMillis();
        // lastBackTime starts at 0, so the first call always shows the hint. A second call 1500 ms
        // later gives 1500, which is not above 2000, so the app exits. A gap of exactly 2000 ms
        // also exits. A gap of 2500 ms shows the hint again and restarts the window.
        if (now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now;
            showToast("再按一次退出程序");
        } else {
            AppManager.getAppManager().AppExit(this);
        }
    }
}
