/*
 * Edits the merchant name. The field is prefilled from the "merchantName" extra and saved only
 * when non-empty, through the first data position of UserUtil.updateMerchantMsg. On success the
 * cached user's name is updated and the screen closes.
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
import com.quavonex.zdbmerchant.util.UserUtil;

public class UpdateNameActivity extends BaseActivity {
	
	private EditText nameEdt;
	private TextView saveTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_name);
		
		nameEdt = (EditText) findViewById(R.id.nameEdt);
		// A missing extra passes null, which leaves the field empty.
		nameEdt.setText(getIntent().getStringExtra("merchantName"));
		saveTxt = (TextView) findViewById(R.id.tv_save);
		saveTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// final so the callback stores exactly the text that was sent.
				final String name = nameEdt.getText().toString();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(UpdateNameActivity.this, "请输入商家名称", Toast.LENGTH_LONG).show();
				} else {
					UserUtil.updateMerchantMsg(mContext, name, null, null, null, null,
							new UserUtil.Callback() {

						@Override
						public void onSuccess() {
							MyApplication app = MyApplication.getInstance();
							User user = app.getUser_2();
							user.setMerchantName(name);
							// The changed User is written back through setUser before finish.
							app.setUser(user);
							finish();
						}
					});
				}
			}
		});
	}
}
