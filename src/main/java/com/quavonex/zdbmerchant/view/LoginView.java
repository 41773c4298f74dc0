/*
 * Login screen content: it collects an account and a password, posts them to the login endpoint
 * through HttpUtil and, on a status 0 reply, stores the user and moves on to MainActivity. onClick
 * is the entry point for every button. The login path runs checkInput, then login, then
 * LoginHandler's callbacks, and finally loginSuccess. checkInput fills the account and password
 * fields that loginSuccess later writes to preferences, so those fields carry state from the click
 * to the network reply. Registration, password recovery and the support dialer are started through
 * the host, which must be an Activity.
 */
package com.quavonex.zdbmerchant.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.LoginActivity;
import com.quavonex.zdbmerchant.ui.MainActivity;
import com.quavonex.zdbmerchant.activity.RegisterActivity;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginView extends LinearLayout implements View.OnClickListener{
	/** serializable key */
	public static final String SER_KEY = "login";

	private Context context;
	private EditText accountEdt, passwordEdt;
	private String account, password;
	private InputMethodManager imm;

	public LoginView(Context context) {
		super(context);
		this.context = context;
		// Inflated with a null root, so the XML root gets no layout params; the MATCH_PARENT
		// params below make it fill this view.
		View layout = LayoutInflater.from(context).inflate(R.layout.view_login,
			null);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		this.addView(layout, params);
		initView(layout);
		// initData must run before any click, because onClick uses imm first.
		initData();
	}

	/**
	 * init views
	 */
	private void initView(View layout) {
		// account edittext
		accountEdt = (EditText) layout.findViewById(R.id.et_acount);

		// password edittext
		passwordEdt = (EditText) layout.findViewById(R.id.et_pwd);

		// login button
		layout.findViewById(R.id.btn_login).setOnClickListener(this);

		// register
		layout.findViewById(R.id.btn_regist).setOnClickListener(this);
		
		// 拨打电话
		layout.findViewById(R.id.dailLayout).setOnClickListener(this);

		//retrieve password
		layout.findViewById(R.id.btn_retrievepassword).setOnClickListener(this);
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		imm = (InputMethodManager) context
			.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 检查输入
	 */
	private boolean checkInput() {
		// The trimmed values are kept in fields for loginSuccess to save after the reply arrives.
		account = accountEdt.getText().toString().trim();
		password = passwordEdt.getText().toString().trim();

		if (TextUtils.isEmpty(account)) {
			Toast.makeText(context, "请输入账号", Toast.LENGTH_LONG).show();
			return false;
		} else if ("".equals(password) || password.length() < 4) {
			Toast.makeText(context, "密码长度不能少于6位", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	// 登陆成功
	private void loginSuccess() {
		// MyActivity logs in again with these, and keeps the user while AUTO_ISCHECK is set.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("username", account)
				.putString("password", MD5Util.getMD5(password)).commit();
		// AUTO_ISCHECK is set only after a successful login. The credentials above are saved with
		// the password as its MD5 hash, the same form that login sends.
		context.getSharedPreferences("autoLogin", Context.MODE_PRIVATE).edit().putBoolean("AUTO_ISCHECK", true).commit();
		// Only a LoginActivity host is finished and replaced by MainActivity. Any other host gets
		// the preferences saved but keeps its screen.
		if (context instanceof LoginActivity) {
			
			LoginActivity activity = (LoginActivity) context;
			// RESULT_OK reaches whichever activity started LoginActivity for a result, once it
			// finishes.
			activity.setResult(Activity.RESULT_OK);
			
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}

	/**
	 * 登录
	 */
	public void login() {
		// Reads the edit texts directly rather than the fields; onClick calls this only after
		// checkInput succeeds, so both hold the same values.
		HashMap<String, String> map = new HashMap<String, String>();
		String password = passwordEdt.getText().toString().trim();
		map.put("username", accountEdt.getText().toString().trim());
		// Only the hash is sent, and because its key is password, HttpUtil logs it masked.
		map.put("password", MD5Util.getMD5(password));
		// The hint makes HttpUtil show a loading dialog until the reply arrives.
		HttpUtil.post(context, "https://merchant.shop.example/m-manager//app/login.do", map, new LoginHandler(),
			"正在登录");
	}

	/**
	 * Receives only replies whose status is not -1002, because HttpUtil drops those.
	 */
	private class LoginHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jbj = new JSONObject(content);
			int status = jbj.optInt("status");
			String errMsg = jbj.optString("errMsg");
			// Status 0 is success. Any other status shows the server's errMsg, which is empty text
			// when that field is missing.
			switch (status) {
			case 0:
				Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
				// The reply is handed to UserUtil.parseUser before loginSuccess opens
				// MainActivity.
				UserUtil.parseUser(content);
				loginSuccess();
				break;

			default:
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable t) {
			// Skips the generic toast when HttpUtil has already shown a network message for an
			// unknown host or a timeout.
			if (!HttpUtil.hasShowErrorToast(t)) {
				Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
			}
		}

	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Every click hides the soft keyboard first.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btn_login:
			if (checkInput()) {
				login();
			}
			break;
		
		//电话联系客服
		case R.id.dailLayout:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call,
			// so no call permission is needed.
			String tel = "4000-123-456";
			Intent myIntentDial = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + tel));
			((Activity) context).startActivity(myIntentDial);
			break;
			
		//忘记密码
		case R.id.btn_retrievepassword:
			//点击了找回密码去修改密码
			intent.setClass(context, RegisterActivity.class);
			// type 2 opens RegisterActivity for password recovery and type 1 opens it for
			// registration. Both use request code 0 and need an Activity context for the cast.
			intent.putExtra("type", 2);
			((Activity) context).startActivityForResult(intent, 0);
			break;
		
		case R.id.btn_regist:
	        imm.hideSoftInputFromWindow(v.getWindowToken(),0);  
			intent.setClass(context, RegisterActivity.class);
			intent.putExtra("type", 1);
			((Activity) context).startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

}
