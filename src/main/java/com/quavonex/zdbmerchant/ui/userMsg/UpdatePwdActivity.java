/*
 * Changes the login password. verification trims the three fields and returns the first rule
 * broken, or a single space when all pass; confirm takes a View so it can serve as a click
 * handler. confirm posts the user id and MD5 hashes of the old and new passwords. On status 0 the
 * handler clears stored user data, sets result code NAME and finishes; other statuses show the
 * server's errMsg, and transport failures show a generic toast unless HttpUtil has already shown
 * one.
 */
package com.quavonex.zdbmerchant.ui.userMsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.CommonUtil;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 * 
 */
public class UpdatePwdActivity extends BaseActivity {
	/**
	 * Result code passed to setResult after a successful change, so the calling screen can tell
	 * this outcome apart.
	 */
	public static final int NAME = 1994;
	private EditText oldPwd, newPwd, repeatPwd;
	/**
	 * Written by verification and read by confirm, so verification must run before they are
	 * hashed.
	 */
	private String oldpwd, newpwd;
	/**
	 * Taken once in onCreate; confirm reads its user id.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app = MyApplication.getInstance();
		user = app.getUser_2();
		setContentView(R.layout.activity_updatepassword);
		initView();
	}

	public void initView() {
		oldPwd = (EditText) findViewById(R.id.oldPwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		repeatPwd = (EditText) findViewById(R.id.repeatPwd);

	}

	/**
	 * Checks run in a fixed order: each field non-empty, new length at least 6, new differs from
	 * old, repeat matches new. For example old "abc123" with new "abc12" fails on length before
	 * the other checks run. Inputs are trimmed first, so "  abc123 " counts as six characters.
	 */
	public String verification() {
		oldpwd = oldPwd.getText().toString().trim();
		newpwd = newPwd.getText().toString().trim();
		String repwd = repeatPwd.getText().toString().trim();
		if (TextUtils.isEmpty(oldpwd)) {
			return "原密码不能为空";
		}
		if (TextUtils.isEmpty(newpwd)) {
			return "新密码不能为空";
		}
		if (TextUtils.isEmpty(repwd)) {
			return "重复密码不能为空";
		}
		if (newpwd.length() < 6) {
			return "新密码长度必须大于等于6位";
		}
		if (oldpwd.equals(newpwd)) {
			return "原密码和新密码不能一致";
		}
		if (!newpwd.equals(repwd)) {
			return "新密码和重复密码不一致";
		}
		// A single space is the success marker that confirm compares against; no error message
		// here equals it.
		return " ";
	}

	public void confirm(View v) {
		String result = verification();
		if (" ".equals(result)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", user.getUserId());
			// Hashes the trimmed values, so leading and trailing spaces never reach the server.
			map.put("oldPwd", MD5Util.getMD5(oldpwd));
			map.put("newPwd", MD5Util.getMD5(newpwd));
			HttpUtil.post(mContext, "https://shop-api.example/m-manager//app/loginPwdModify.do", map,
					new UpdatePasswordHandler(), "正在修改中...");
		} else {
			Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Inner rather than static so it can call setResult and finish on this activity.
	 */
	private class UpdatePasswordHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jsonobj = new JSONObject(content);
			int code = jsonobj.optInt("status");
			String errMsg = jsonobj.optString("errMsg");
			switch (code) {
			case 0:
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				// Stored user data is cleared before finishing, so the caller gets NAME after the
				// cached login is gone.
				CommonUtil.clearUserData(mContext);
				setResult(NAME);
				finish();
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Avoids a second toast when HttpUtil already reported the error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "修改密码失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
