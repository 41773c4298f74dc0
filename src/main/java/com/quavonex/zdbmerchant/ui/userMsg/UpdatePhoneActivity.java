/*
 * Edits the merchant phone number. The field is prefilled from the "phone" extra, and a save must
 * pass two checks in order: not empty, then StringUtils.isMobile. The number is sent in the third
 * data position of UserUtil.updateMerchantMsg, and on success it is copied into the cached user
 * before the screen closes.
 */
package com.quavonex.zdbmerchant.ui.userMsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.StringUtils;
import com.quavonex.zdbmerchant.util.UserUtil;

public class UpdatePhoneActivity extends BaseActivity{
	private EditText phoneEdt;
	private TextView saveTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		phoneEdt.setText(getIntent().getStringExtra("phone"));
		saveTxt = (TextView) findViewById(R.id.tv_save);
		saveTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String phone = phoneEdt.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(UpdatePhoneActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
				}else if(!StringUtils.isMobile(phone)){
					Toast.makeText(UpdatePhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				} else {
					UserUtil.updateMerchantMsg(mContext, null, null, phone, null, null,
							new UserUtil.Callback() {

						@Override
						public void onSuccess() {
							MyApplication app = MyApplication.getInstance();
							User user = app.getUser_2();
							// Uses the final local captured at click time, the same value that was
							// sent.
							user.setTelephone(phone);
							app.setUser(user);
							finish();
						}
					});
				}
			}
		});
		
	}
}
