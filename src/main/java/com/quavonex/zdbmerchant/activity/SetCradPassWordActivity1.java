/*
 * Second step of entering a six-digit withdrawal password on an on-screen keypad. Key taps feed
 * digits into mList, updateUi mirrors them into six boxes, and the save button confirms the entry.
 * The entry must equal the "pass" extra supplied by the caller. On a match, its MD5 hash is posted
 * with the merchant id, and SetCradHandler picks the next screen from the "flag" extra. mList is
 * the only input state, and box text and button state are rebuilt from its size after every
 * change.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.KeyboardEnum;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.util.MyLog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置提现密码
 * 
 */
public class SetCradPassWordActivity1 extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private TextView box6;
	private TextView box5;
	private TextView box4;
	private TextView box3;
	private TextView box2;
	private TextView box1;
	private ImageView nine;
	private ImageView eight;
	private ImageView seven;
	private ImageView sex;
	private ImageView five;
	private ImageView four;
	private ImageView three;
	private ImageView two;
	private ImageView zero;
	private ImageView one;
	private ImageView del;
	private Button saveBtn;
	/**
	 * Password from the first entry, read from the "pass" extra. The digits entered here must
	 * equal it.
	 */
	String pass = "";
	/**
	 * Selects what follows a successful save. 0, the default, goes on to withdrawal or adding a
	 * card; 1 reports a reset and opens password management; 2 reports the password as set and
	 * closes.
	 */
	int flag;
	User user;

	/**
	 * Digits entered so far, oldest first, holding at most six. parseActionType keeps that bound.
	 */
	private ArrayList<String> mList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_add_crad_pass_word1);
		initViews();
	}

	private void initViews() {
		user = MyApplication.getInstance().getUser_2();
		pass = getIntent().getStringExtra("pass");
		flag = getIntent().getIntExtra("flag", 0);
		title = (TextView) findViewById(R.id.titleTxt);
		box6 = (TextView) findViewById(R.id.pay_box6);
		box5 = (TextView) findViewById(R.id.pay_box5);
		box4 = (TextView) findViewById(R.id.pay_box4);
		box3 = (TextView) findViewById(R.id.pay_box3);
		box2 = (TextView) findViewById(R.id.pay_box2);
		box1 = (TextView) findViewById(R.id.pay_box1);
		nine = (ImageView) findViewById(R.id.pay_keyboard_nine);
		nine.setOnClickListener(this);
		eight = (ImageView) findViewById(R.id.pay_keyboard_eight);
		eight.setOnClickListener(this);
		seven = (ImageView) findViewById(R.id.pay_keyboard_seven);
		seven.setOnClickListener(this);
		sex = (ImageView) findViewById(R.id.pay_keyboard_sex);
		sex.setOnClickListener(this);
		five = (ImageView) findViewById(R.id.pay_keyboard_five);
		five.setOnClickListener(this);
		four = (ImageView) findViewById(R.id.pay_keyboard_four);
		four.setOnClickListener(this);
		three = (ImageView) findViewById(R.id.pay_keyboard_three);
		three.setOnClickListener(this);
		two = (ImageView) findViewById(R.id.pay_keyboard_two);
		two.setOnClickListener(this);
		zero = (ImageView) findViewById(R.id.pay_keyboard_zero);
		zero.setOnClickListener(this);
		one = (ImageView) findViewById(R.id.pay_keyboard_one);
		one.setOnClickListener(this);
		del = (ImageView) findViewById(R.id.pay_keyboard_del);
		del.setOnClickListener(this);
		saveBtn = (Button) findViewById(R.id.tv_save);
		saveBtn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Each key view maps to its KeyboardEnum constant, while the save button bypasses the
		// digit list.
		if (v == zero) {
			parseActionType(KeyboardEnum.zero);
		} else if (v == one) {
			parseActionType(KeyboardEnum.one);
		} else if (v == two) {
			parseActionType(KeyboardEnum.two);
		} else if (v == three) {
			parseActionType(KeyboardEnum.three);
		} else if (v == four) {
			parseActionType(KeyboardEnum.four);
		} else if (v == five) {
			parseActionType(KeyboardEnum.five);
		} else if (v == sex) {
			parseActionType(KeyboardEnum.sex);
		} else if (v == seven) {
			parseActionType(KeyboardEnum.seven);
		} else if (v == eight) {
			parseActionType(KeyboardEnum.eight);
		} else if (v == nine) {
			parseActionType(KeyboardEnum.nine);
		} else if (v == del) {
			parseActionType(KeyboardEnum.del);
		} else if (v == saveBtn) {
			setPass();
		}
	}

	private void setPass() {
		// Does nothing until six digits are held. updateUi also keeps the button disabled below
		// six.
		if (mList.size() == 6) {
			// Joins the digits in entry order, so taps 1,2,3,4,5,6 give "123456".
			String pass1 = mList.get(0) + mList.get(1) + mList.get(2) + mList.get(3) + mList.get(4) + mList.get(5);
			if(pass.equals(pass1)) {
				// 开启加载框
				dialog = ProgressDialog.show(mContext, "", "设置中...", true, true);
				// 初始化参数
				RequestParams params = new RequestParams();
				params.put("merchantId", user.getMerchantId());
				// Only the MD5 hash of the code is sent in this request.
				params.put("paymentCode", MD5Util.getMD5(pass1));
				MyLog.e("https://merchant.example/m-manager//app/withdraw/setPaymentCode.do");
				HttpUtil.post(mContext, "https://merchant.example/m-manager//app/withdraw/setPaymentCode.do", params, new SetCradPassWordActivity1.SetCradHandler());
			}
			else{
				// On a mismatch the entered digits stay, so the user must delete them before
				// retrying.
				showToast("两次输入不一样，请重新输入");
			}
		}
	}

	/**
	 * Add keys append only while fewer than six digits are held, and further taps are ignored.
	 * Delete removes the newest digit and does nothing when the list is empty. updateUi runs only
	 * when the list actually changes.
	 */
	private void parseActionType(KeyboardEnum key) {
		if (key.getType() == KeyboardEnum.ActionEnum.add) {
			if (mList.size() < 6) {
				mList.add(key.getValue());
				updateUi();
			}
		} else if (key.getType() == KeyboardEnum.ActionEnum.delete) {
			if (mList.size() > 0) {
				mList.remove(mList.size() - 1);
				updateUi();
			}
		}
	}

	ProgressDialog dialog;

	/**
	 * Shows the first n digits in boxes 1 to n and blanks the rest. Three digits fill box1 to box3
	 * and clear box4 to box6. Save is enabled only at exactly six.
	 */
	private void updateUi() {
		if (mList.size() == 0) {
			box1.setText("");
			box2.setText("");
			box3.setText("");
			box4.setText("");
			box5.setText("");
			box6.setText("");
			saveBtn.setEnabled(false);
		} else if (mList.size() == 1) {
			box1.setText(mList.get(0));
			box2.setText("");
			box3.setText("");
			box4.setText("");
			box5.setText("");
			box6.setText("");
			saveBtn.setEnabled(false);
		} else if (mList.size() == 2) {
			box1.setText(mList.get(0));
			box2.setText(mList.get(1));
			box3.setText("");
			box4.setText("");
			box5.setText("");
			box6.setText("");
			saveBtn.setEnabled(false);
		} else if (mList.size() == 3) {
			box1.setText(mList.get(0));
			box2.setText(mList.get(1));
			box3.setText(mList.get(2));
			box4.setText("");
			box5.setText("");
			box6.setText("");
			saveBtn.setEnabled(false);
		} else if (mList.size() == 4) {
			box1.setText(mList.get(0));
			box2.setText(mList.get(1));
			box3.setText(mList.get(2));
			box4.setText(mList.get(3));
			box5.setText("");
			box6.setText("");
			saveBtn.setEnabled(false);
		} else if (mList.size() == 5) {
			box1.setText(mList.get(0));
			box2.setText(mList.get(1));
			box3.setText(mList.get(2));
			box4.setText(mList.get(3));
			box5.setText(mList.get(4));
			box6.setText("");
			saveBtn.setEnabled(false);
		} else if (mList.size() == 6) {
			box1.setText(mList.get(0));
			box2.setText(mList.get(1));
			box3.setText(mList.get(2));
			box4.setText(mList.get(3));
			box5.setText(mList.get(4));
			box6.setText(mList.get(5));
			saveBtn.setEnabled(true);
		}
	}

	/**
	 * Handles the setPaymentCode reply. Success needs HTTP 200 plus status 0 in the JSON body;
	 * otherwise a toast shows errMsg or a network-failure message.
	 */
	private class SetCradHandler extends TextHttpResponseHandler {

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			showToast("网络请求失败");
		}

		@Override
		public void onSuccess(final int arg0, Header[] arg1, final String arg2) {
			if (arg0 == 200) {
				try {
					JSONObject json = new JSONObject(arg2);
					int status = json.optInt("status");
					String errMsg = json.optString("errMsg");
					if (status == 0) {
						if (flag == 0) {
							// With flag 0, the next screen depends on the cached user's card
							// count. Any card leads to withdrawal, and none leads to adding a card
							// first.
							if (user.getCardNumber() > 0) {
								startActivity(new Intent(SetCradPassWordActivity1.this, WithdrawActivity.class));
							} else {
								startActivity(new Intent(SetCradPassWordActivity1.this, AddBankCardActivity.class));
							}
						} else if (flag == 1) {
							showToast("重置提现密码成功");
							startActivity(new Intent(SetCradPassWordActivity1.this, PasswordManagerActivity.class));
						}else if(flag==2){
							showToast("设置提现密码成功");
							finish();
						}
						// Closes this screen after every successful save, including when a next
						// screen has just been started.
						finish();
					} else {
						showToast(errMsg);
					}

				} catch (Exception ex) {
					// A reply body that is not valid JSON is reported as a network failure.
					MyLog.e(ex.getMessage());
					showToast("网络请求失败");
				}
			} else {
				showToast("网络请求失败");
			}
		}

		// 请求结束后回调
		@Override
		public void onFinish() {
			super.onFinish();
			// Closes the progress dialog opened in setPass once the request ends, whether it
			// succeeded or failed.
			dialog.dismiss();
		}
	}
}
