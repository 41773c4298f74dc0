/*
 * Runs the phone-verification step shared by registration and password recovery: the user enters a
 * mobile number, requests an SMS code, then submits the code. onClick normalizes the number into
 * the phone field, and sendPhoneCode posts it to an endpoint chosen by type. On success,
 * SendPhoneHandler starts a 60-second countdown through count, the Timer and handler. Submitting
 * the code goes through checkCode and CheckCodeHandler, which open SetPasswordActivity with the
 * code, phone and type. When that activity returns RESULT_OK, this one passes RESULT_OK on and
 * finishes.
 */
package com.quavonex.zdbmerchant.ui;

import com.quavonex.zdbmerchant.activity.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.SetPasswordActivity;
import com.quavonex.zdbmerchant.util.StringUtils;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	/*提示类型 1:注册  2：找回密码 */
	public static final String TYPE = "type";
	
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_FIND_PSW = 2;
	
	
	public Button loadCodeBtn;
	private EditText mobileEdt;
	private Button submitCode;
	private TextView countTxt;
	private EditText codeEdt;
	private Button resend;
	/**
	 * Runs the resend countdown; replaced on every count() call and cancelled when the countdown
	 * reaches 0 or the activity is destroyed.
	 */
	private Timer timer;
	
	/**
	 * Read from the TYPE extra, defaulting to 1 (TYPE_REGISTER); selects the title and send
	 * endpoint, is sent in each request and is forwarded to SetPasswordActivity.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_code);
		type = getIntent().getIntExtra(TYPE, 1);
		initView();
	}

	/**
	 * Receives one message per second from the TimerTask in count(), with what holding the seconds
	 * left. Values 60 down to 1 update the label; 0 hides it, shows the resend button and cancels
	 * the timer. The task runs on the Timer's thread, so UI changes are routed through this
	 * Handler.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what>0){
				countTxt.setText(msg.what+"秒后重发");
			}else{
				countTxt.setVisibility(View.GONE);
				resend.setVisibility(View.VISIBLE);
				timer.cancel();
			}
		};
	};
	
	public void initView() {
		TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
		// Compares with 1 directly, so any type other than TYPE_REGISTER shows the recovery title.
		titleTxt.setText(type==1?"注册":"找回密码");
		loadCodeBtn = (Button) findViewById(R.id.loadcode);
		mobileEdt = (EditText) findViewById(R.id.regist_mobile);
		loadCodeBtn.setOnClickListener(this);
		submitCode = (Button) findViewById(R.id.submitCode);
		submitCode.setOnClickListener(this);
		countTxt = (TextView) findViewById(R.id.countcode);
		resend = (Button) findViewById(R.id.againcode);
		codeEdt = (EditText) findViewById(R.id.regist_code);
		resend.setOnClickListener(this);
		addTextChangedListener();
		//添加自动填充手机号
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String telePhoneNumber = mTelephonyManager.getLine1Number(); // 取出SIM卡中的手机号码;
		// getLine1Number can return null or an empty string when the SIM doesn't expose it, so
		// only a longer value prefills the field, which also triggers the watcher below.
		if(telePhoneNumber !=null && telePhoneNumber.length()>1){
			mobileEdt.setText(telePhoneNumber);
		}
	}

	private void addTextChangedListener() {
		mobileEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence content, int start,
					int before, int count) {
				// The send button is enabled only at 11 or more characters; onClick later cuts
				// longer input to its last 11.
				if(mobileEdt.getText().toString().length()>=11){
					
					loadCodeBtn.setEnabled(true);
				}else{
					loadCodeBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(
					CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		codeEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(
					CharSequence s, int start,
					int before, int count) {
				String strCode = codeEdt.getText()
						.toString();
				// Submit is enabled only when exactly six characters are entered.
				if(strCode.length()==6){
					submitCode.setEnabled(true);
				}else{
					submitCode.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(
					CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * Set by each send click after normalization and reused by checkCode and CheckCodeHandler, so
	 * it stays null until a send has been attempted.
	 */
	String phone ;
	
	private void sendPhoneCode(){
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("recTel", phone);
		requestMap.put("type", type);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String uuid = tm.getDeviceId();
		// A fixed fallback replaces a missing device id, so deviceNumber is always sent;
		// SetPasswordActivity.register omits this same value.
		if(TextUtils.isEmpty(uuid)){
			uuid = "000000000000000";
		}
		requestMap.put("deviceNumber", uuid);
		// Only the two known types post; any other type sends nothing.
		if(type==TYPE_REGISTER){
			HttpUtil.post(this, "https://server.example/m-manager//app/sendCode.do", requestMap,
					new SendPhoneHandler(),"正在发送");
		}else if(type == TYPE_FIND_PSW){
			HttpUtil.post(this, "https://server.example/m-manager//app/findPwdsendCode.do", requestMap,
					new SendPhoneHandler(),"正在发送");
		}
	}
	
	/**
	 * Cancelling the previous timer first keeps two tasks from driving the label after a resend.
	 */
	public void count(){
		loadCodeBtn.setVisibility(View.GONE);
		countTxt.setVisibility(View.VISIBLE);
		resend.setVisibility(View.GONE);
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			// The counter lives in the task, so each new Timer restarts at 60; with delay 0 and
			// period 1000 ms the label shows 60 at once and the handler receives 0 after 60
			// seconds.
			int i=60;
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=i--;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(timerTask, 0,1000);
	}
	
	
	/**
	 * Takes a View so it can be bound as a click handler; ACTION_DIAL only fills in the dialer and
	 * doesn't place the call.
	 */
	public void dail(View view){
		String tel = "4000-000-000";
		Intent myIntentDial = new Intent("android.intent.action.DIAL",
		Uri.parse("tel:" + tel));
		startActivity(myIntentDial);
	}


	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		// The first send button and the resend button share this branch.
		case R.id.loadcode:
		case R.id.againcode:
			phone = mobileEdt.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(mContext, "手机号码不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			int phoneLenth = phone.length();
			// Example: a 14-character entry drops its first three characters, keeping the last 11
			// for the mobile-format check.
			if(phoneLenth>11){
				phone = phone.substring(phoneLenth-11);
			}
			if(StringUtils.isMobile(phone)){
				sendPhoneCode();
			}else{
				Toast.makeText(mContext, "手机号码输入错误",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.submitCode:
			String strCode = codeEdt.getText()
					.toString();
			if (TextUtils.isEmpty(strCode)) {
				Toast.makeText(mContext, "请输入验证码",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Uses phone from the last send click, not the current text of mobileEdt.
			checkCode(strCode);
		}
	}
	
	
	private void checkCode(String strCode){
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("recTel", phone);
		requestMap.put("code", strCode);
		requestMap.put("type", type);
		HttpUtil.post(mContext, "https://server.example/m-manager//app/checkCode.do", requestMap,
				new CheckCodeHandler(strCode),"正在验证");
	}
	
	/**
	 * Keeps the submitted code so that, on status 0, it can pass the code with phone and type to
	 * SetPasswordActivity. Status -1 shows the generic system error, and any other status shows
	 * the server's errMsg.
	 */
	private class CheckCodeHandler extends HttpResponseHandler{
	
		private String strCode;
		
		public CheckCodeHandler(String strCode) {
			this.strCode = strCode;
		}

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case 0:
				Intent intent = new Intent(mContext,
	                    SetPasswordActivity.class);
				intent.putExtra(SetPasswordActivity.CODE, strCode);
				intent.putExtra(SetPasswordActivity.PHONE, phone);
				intent.putExtra(TYPE, type);
	            // Started for a result so onActivityResult can close this screen once the password
	            // is set.
	            startActivityForResult(intent, 0);
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows the generic toast only when HttpUtil hasn't already shown one for this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "验证失败，请重新发送",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * On status 0, confirms the send and starts the countdown; other statuses only toast and leave
	 * the send button in place.
	 */
	private class SendPhoneHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			switch (status) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(mContext, "已发送", Toast.LENGTH_LONG).show();
				count();
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SetPasswordActivity returns RESULT_OK only after the server accepts the password;
		// forwarding it lets the caller of this screen see success too.
		if(resultCode == RESULT_OK){
			 setResult(RESULT_OK);
			 finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so no messages reach the handler after the activity is gone.
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}

}
