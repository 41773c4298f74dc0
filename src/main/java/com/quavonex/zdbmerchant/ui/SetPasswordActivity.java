/*
 * Final step of registration or password recovery: collects a new password twice, checks it
 * locally, then posts it with the phone and SMS code received from RegisterActivity. The type
 * extra chooses the button label and the endpoint. On a status-0 reply, it stores the user through
 * UserUtil.parseUser and returns RESULT_OK, which makes RegisterActivity finish as well.
 */
package com.quavonex.zdbmerchant.ui;

import com.quavonex.zdbmerchant.activity.BaseActivity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

	public static final String CODE = "code";
	public static final String PHONE = "phone";
	
	private EditText pwd,repeatPwd;
	/**
	 * Filled by verify and read by register, so register relies on verify having just passed.
	 */
	private String strPwd, strRepeatPwd;
	private Button saveBtn;
	
	private String code,phone; 
	
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		code = getIntent().getStringExtra(CODE);
		phone = getIntent().getStringExtra(PHONE);
		// A missing type falls back to 1, TYPE_REGISTER.
		type = getIntent().getIntExtra(RegisterActivity.TYPE, 1);
		initView();
		
	}

	public void initView(){
		pwd = (EditText) findViewById(R.id.regist_pwd);
		repeatPwd = (EditText) findViewById(R.id.regist_repeatpwd);
		saveBtn = (Button) findViewById(R.id.btn_save);
		if(type == RegisterActivity.TYPE_FIND_PSW){
			saveBtn.setText("确定");
		}
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(verify()){
					register();
				}
			}
		});
	}
	
	/**
	 * Checks in order that the password is present, the repeat is present, the trimmed password
	 * has at least 6 characters, and the two are equal; only the first failing rule is toasted.
	 * Example: "abc12" twice fails on length, while "abc123" and " abc123 " pass because both are
	 * trimmed.
	 */
	public boolean verify() {
		boolean valid = false;
		strPwd = pwd.getText().toString().trim();
		strRepeatPwd = repeatPwd.getText().toString().trim();
		if (TextUtils.isEmpty(strPwd)) {
			Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(strRepeatPwd)) {
			Toast.makeText(mContext, "重复密码不能为空", Toast.LENGTH_LONG)
					.show();
		} else if (strPwd.length() < 6) {
			Toast.makeText(mContext, "密码长度必须大于等于6位", Toast.LENGTH_LONG).show();
		} else if (!strPwd.equals(strRepeatPwd)) {
			Toast.makeText(mContext, "新密码和重复密码不一致", Toast.LENGTH_LONG)
					.show();
		} else {
			valid = true;
		}
		return valid;
	}
	
	public void register(){
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("recTel", phone);
		// Both fields go through MD5Util.getMD5; since verify required equality, rePwd matches
		// pwd.
		requestMap.put("pwd", MD5Util.getMD5(strPwd));
		requestMap.put("rePwd", MD5Util.getMD5(strRepeatPwd));
		requestMap.put("remark", "1");
		requestMap.put("code", code);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String uuid = tm.getDeviceId();
		// deviceNumber is left out when the id is null or equals the fallback string
		// RegisterActivity sends.
		if(uuid != null && !"000000000000000".equals(uuid)){
			requestMap.put("deviceNumber", uuid);
		}
		// Any type other than TYPE_REGISTER uses the recovery endpoint.
		String url = type == RegisterActivity.TYPE_REGISTER
				? "https://server.example/m-manager//app/setPwd.do"
				: "https://server.example/m-manager//app/findLoginPwd.do";
		HttpUtil.post(mContext, url, requestMap,
				new RegisterHandler(),"设置中");
	}
	
	private class RegisterHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			// Only status 0 succeeds; there is no separate -1 case here, so every other status
			// shows errMsg.
			case 0:
				UserUtil.parseUser(content);
				Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void onFailure(Throwable error) {
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "注册失败", Toast.LENGTH_LONG).show();
			}
		}
	}

}
