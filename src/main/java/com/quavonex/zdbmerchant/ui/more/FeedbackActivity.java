/*
 * Collects feedback text, checks it, and posts it with the user id to the feedback endpoint. The
 * click handler on the submit button does the checks, CommitFeedback builds and sends the request,
 * and CommitFeedbackHandler turns the server status into a toast and closes the page on success.
 */
package com.quavonex.zdbmerchant.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.activity.BaseActivity;
import com.quavonex.zdbmerchant.util.http.HttpResponseHandler;
import com.quavonex.zdbmerchant.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity {
	private Button submitBtn;
	private EditText content;
	private MyApplication appInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_feedback);
		// Kept so CommitFeedback can read the current user when building the request.
		appInstance = MyApplication.getInstance();
		initView();
	}
	
	/**
	 * 初始化view
	 */
	public void initView(){
		content = (EditText) findViewById(R.id.about_us_feedback_content);
		submitBtn = (Button) findViewById(R.id.about_us_feedback_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String stringContent = content.getText().toString();
				// Empty text gets a long toast and no request.
				if (!TextUtils.isEmpty(stringContent)) {
					// Strictly fewer than 500 characters are sent: 499 passes, while 500 or more
					// shows the length toast.
					if (stringContent.length()<500) {//判断字符长度
						appInstance.getUser_2();
						CommitFeedback();
					}else {
						Toast.makeText(mContext, "亲，意见反馈内容在500字以内",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "亲，提交的内容不能为空！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**意见反馈的发送请求
	 */
	public void CommitFeedback() {
		// Reads the text again from the field rather than taking it from the click handler, so it
		// sends whatever the field holds at this moment.
		HashMap<String, String> requestMap = new HashMap<String, String>();
		User user = appInstance.getUser_2();
		// The userId key is added only when a user is present; otherwise only the content is
		// posted.
		if (user!=null) {
			requestMap.put("userId", user.getUserId());
		}
		requestMap.put("content", content.getText().toString());
		// The request goes out asynchronously with a "submitting" progress message, and the reply
		// arrives in CommitFeedbackHandler.
		HttpUtil.post(mContext, "https://merchant.example/m-manager//app/addFeedBack.do", requestMap,
				new CommitFeedbackHandler(), "正在提交");
	}
	
	private class CommitFeedbackHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			// The reply must be a JSON object; the status defaults to 0 and errMsg to an empty
			// string when the keys are missing.
			JSONObject jsonObject = new JSONObject(content);
			int status = jsonObject.optInt("status");
			String errorMsg = jsonObject.optString("errMsg");
			
			switch (status) {
			// Status 0 means accepted: the page closes after the toast.
			case 0:
				Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_LONG).show();
				break;
			// Any other status shows the server's errMsg text.
			default:
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows the generic failure toast only when HttpUtil reports that it has not already
			// shown a toast for this error.
			if (HttpUtil.hasShowErrorToast(error) == false) {
				Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
}
