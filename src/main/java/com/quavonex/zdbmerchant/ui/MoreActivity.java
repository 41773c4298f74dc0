/*
 * Settings screen whose public methods take a View so they can serve as click callbacks for about,
 * update, help, feedback, logout and a support call. On create it shows the installed version
 * name, with a new-version icon or an arrow chosen from the application's new-version flag. Logout
 * asks for confirmation, clears user data, opens the login screen and closes this one.
 */
package com.quavonex.zdbmerchant.ui;

import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.activity.LoginActivity;
import com.quavonex.zdbmerchant.activity.WebActivity;
import android.content.DialogInterface;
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
import com.quavonex.zdbmerchant.ui.more.AboutActivity;
import com.quavonex.zdbmerchant.ui.more.FeedbackActivity;
import com.quavonex.zdbmerchant.ui.more.update.UpdateDialog;
import com.quavonex.zdbmerchant.util.CommonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.CustomDialog;

public class MoreActivity extends BaseActivity {
	/**
	 * One intent is shared by aboutUs and feedback, and setClass replaces its target before each
	 * start.
	 */
	private Intent intent = new Intent();

	private MyApplication instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// Must be set before initVersionInfo, which reads the new-version flag through it.
		instance = MyApplication.getInstance();
		initVersionInfo();
	}

	/** 初始化版本信息 */
	public void initVersionInfo() {
		// The lookup is for this app's own package. If it fails, only a stack trace is printed and
		// the version text keeps its layout value.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String versionName = packageInfo.versionName;
			TextView versionInfo = (TextView) findViewById(R.id.version_info);
			versionInfo.setText("当前版本：" + versionName);
			if (instance.isNewVersion()) {
				Drawable right = getResources().getDrawable(R.drawable.new_version);
				versionInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
			}else {
				Drawable right = getResources().getDrawable(R.drawable.arrow_right);
				versionInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 关于我们 */
	public void aboutUs(View v) {
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}

	/** 更新 */
	public void update(View v) {
		new UpdateDialog(this).show();
	}

	/** 新手帮助 */
	public void newbie(View view) {
		startActivity(new Intent(mContext, WebActivity.class)
				.putExtra(WebActivity.TITLE, "新手上路")
				.putExtra(WebActivity.URL, "http://merchant.example/m-manager//app/novice.do"));
	}

	/** 分享标签 */
	public void share(View v) {

	}

	/** 意见反馈 */
	public void feedback(View v) {
		intent.setClass(this, FeedbackActivity.class);
		startActivity(intent);
	}

	/** 退出 */
	public void logOut(View view) {
		new CustomDialog(mContext).setTitle("提示").setMsg("确定退出吗?").setPositiveButton("退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Failures while clearing are logged and swallowed, so logout still moves on to
				// the login screen.
				try {
					CommonUtil.clearUserData(mContext);
				} catch (Throwable e) {
					MyLog.e(e);
				}
				Intent intent=new Intent(MoreActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}).setNegativeButton("取消", null).show();
		
		
	}

	/** 电话 */
	public void call(View v) {
		String tel = "4000-000-000";
		try {
			// DIAL opens the dialer with the number filled in but does not place the call; if no
			// activity can take it, the error is printed and ignored.
			Intent myIntentDial = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + tel));
			startActivity(myIntentDial);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	@Override
	public void onBackPressed() {
		// Back goes to the base class's exit() instead of the default finish.
		exit();
	}
}
