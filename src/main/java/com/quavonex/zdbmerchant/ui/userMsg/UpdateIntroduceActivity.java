/*
 * Edits the merchant introduction. The field is prefilled from the CONTENT extra, and saving
 * requires non-empty text. The text is sent in the fourth data position of
 * UserUtil.updateMerchantMsg, and on success it is copied into the cached user's summary before
 * the screen closes.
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

public class UpdateIntroduceActivity extends BaseActivity {
	public static final String CONTENT = "content";
	private EditText intoduceEdt;
	private TextView saveTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_introduce);
		intoduceEdt = (EditText) findViewById(R.id.intoduceEdt);

		saveTxt = (TextView) findViewById(R.id.tv_save);
		saveTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Declared final so the success callback can copy the same text into the cached
				// user.
				final String introduce = intoduceEdt.getText().toString();
				if (TextUtils.isEmpty(introduce)) {
					Toast.makeText(UpdateIntroduceActivity.this, "请输入商家简介", Toast.LENGTH_LONG).show();
				} else {
					UserUtil.updateMerchantMsg(mContext, null, null, null, introduce, null,
							new UserUtil.Callback() {

						@Override
						public void onSuccess() {
							MyApplication app = MyApplication.getInstance();
							User user = app.getUser_2();
							user.setSummary(introduce);
							app.setUser(user);
							finish();
						}
					});
				}
			}
		});
		// A missing or empty extra leaves the field blank; the listener above reads the field only
		// when the button is clicked.
		String introduce = getIntent().getStringExtra(CONTENT);
		if (!TextUtils.isEmpty(introduce)) {
			intoduceEdt.setText(introduce);
		}
	}
}
