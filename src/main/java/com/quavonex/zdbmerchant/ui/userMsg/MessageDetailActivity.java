/*
 * Displays the title and content of a Message passed in the intent and reports it as read to the
 * server. If the extra is missing or is not a Message, the text views stay blank and no request is
 * sent. The response handler only writes a log line when status is 0; any other status is ignored.
 */
package com.quavonex.zdbmerchant.ui.userMsg;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Message;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {
	public static final String MESSAGE = "message";
	private Message message;
	private TextView titleTxt, contentTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initView();
		Serializable serializable = getIntent().getSerializableExtra(MESSAGE);
		// instanceof is false for null, so addNoticeRecorded runs only once message has been set.
		if (serializable instanceof Message) {
			message = (Message) serializable;
			titleTxt.setText(message.getTitle());
			contentTxt.setText(message.getContent());
			addNoticeRecorded();
		}
	}

	/**
	 * Requires message to be non-null and a user to be available from MyApplication; the user id
	 * and the message id are posted as form fields.
	 */
	public void addNoticeRecorded() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.getInstance().getUser_2().getUserId());
		map.put("noticeId", message.getId());
		HttpUtil.post(this, "https://shop-api.example/m-manager//app/addNoticeRead.do", map, new MessageHandler());
	}

	public void initView() {
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		contentTxt = (TextView) findViewById(R.id.contentTxt);
	}

	/**
	 * Static, so it keeps no reference to the activity and only logs.
	 */
	private static class MessageHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jsonobj = new JSONObject(content);
			int status = jsonobj.optInt("status");
			switch (status) {
			case 0:
				Log.i("mytag", "添加记录成功");
				break;
			}
		}
	}
}
