/*
 * Lets the user choose a new login password by typing it twice, checking it on the device, and
 * posting MD5 hashes of both entries together with the phone number and code passed in through the
 * intent. onCreate reads the CODE, PHONE and "type" extras before initView, because initView
 * relabels the button for type 2 and register picks its endpoint from type. The save button runs
 * verify and then register. verify stores the trimmed entries in strPwd and strRepeatPwd, which
 * register then hashes, so register depends on verify having run first. Status 0 sets result -1
 * and finishes the screen; every other outcome shows a toast and leaves the screen open.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.util.MyLog;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 设置登录密码
 */
public class SetPasswordActivity extends BaseActivity {

	/**
	 * Intent extra keys that callers use to pass the verification code and phone number; CODE is
	 * also reused as the request parameter name for the code.
	 */
	public static final String CODE = "code";
	public static final String PHONE = "phone";
	
	private ProgressDialog dialog;
	private EditText pwd,repeatPwd;
	private Button saveBtn;
	/**
	 * Type 1 posts to setPwd.do, and any other value posts to findLoginPwd.do; type 2 also changes
	 * the button label.
	 */
	private int type = 1;
	
	/**
	 * Written by verify and read by register, so they always hold the values from the last
	 * validated click.
	 */
	private String strPwd,strRepeatPwd;
	private String code,phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		code = getIntent().getStringExtra(CODE);
		phone = getIntent().getStringExtra(PHONE);
		// A missing extra falls back to 1, the set-password path.
		type = getIntent().getIntExtra("type", 1);
		initView();
	}
	
	public void initView() {
		pwd = (EditText) findViewById(R.id.regist_pwd);
		repeatPwd = (EditText) findViewById(R.id.regist_repeatpwd);
		saveBtn = (Button) findViewById(R.id.btn_save);
		if(type==2){
			saveBtn.setText("确定");
		}
		saveBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(verify())
					register();
			}
		});
	}
	
	//验证
	public boolean verify() {
		// Trimming happens before every check, so "  abc12 " counts as five characters and is
		// rejected.
		strPwd = pwd.getText().toString().trim();
		strRepeatPwd = repeatPwd.getText().toString().trim();
		if(TextUtils.isEmpty(strPwd)){
			Toast.makeText(mContext,"新密码不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		if(TextUtils.isEmpty(strRepeatPwd)){
			Toast.makeText(mContext,"重复密码不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		// Length is checked only on the first entry; the equality check that follows carries the
		// same rule to the repeat entry.
		if(strPwd.length()<6){
			Toast.makeText(mContext,"密码长度必须大于等于6位", Toast.LENGTH_LONG).show();
			return false;
		}
		if(!strPwd.equals(strRepeatPwd)){
			Toast.makeText(mContext,"新密码和重复密码不一致", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	//注册
	public void register() {
		// The dialog can be cancelled by the user; onFinish dismisses it whatever the outcome.
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		params.put("recTel",phone);
		// Both entries are hashed and sent separately, and the server receives the same digest
		// twice because verify required them to match.
		params.put("pwd", MD5Util.getMD5(strPwd));
		params.put("rePwd", MD5Util.getMD5(strRepeatPwd));
        params.put("remark", "1");
        params.put(CODE,code);
        params.put("deviceNumber", "000000000000000");
		// The endpoint is chosen from type: 1 gives setPwd.do, and anything else gives
		// findLoginPwd.do.
		String url = type==1?"https://shop-api.example/m-manager//app/setPwd.do":"https://shop-api.example/m-manager//app/findLoginPwd.do";
        HttpUtil.post(mContext, url, params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("请求失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == HttpStatus.SC_OK) {
					try {
						JSONObject jsonObject=new JSONObject(responseString);
						// optInt returns 0 when "status" is absent, so a body without it takes the
						// success branch.
						int status = jsonObject.optInt("status");
						String errMsg = jsonObject.optString("errMsg");
						if(status==0){
							Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
							// -1 is the value of Activity.RESULT_OK, so a caller that started this
							// screen for a result sees success.
							SetPasswordActivity.this.setResult(-1);
							finish();
						}else{
							showToast(errMsg);
						}
					} catch (Exception e) {
						MyLog.e(e.getMessage());
						showToast("数据解析失败");
					}
				}else{
					showToast("网络请求失败");
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both onSuccess and onFailure, so the progress dialog closes on
				// every path.
				dialog.dismiss();
			}
		});
	}

}
