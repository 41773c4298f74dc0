/*
 * Shows one notice passed in through the intent extra under MESSAGE, then tells the server that
 * the current user has read it. onCreate inflates the layout and looks up the text views first, so
 * the setters that follow have targets. Only when the extra really is a Message does it fill the
 * title, content and formatted creation time, and then call addNoticeRecorded. That method posts
 * the user id and notice id. The inner MessageHandler parses the reply: status 0 is logged, a
 * non-200 success code shows a toast, and parse errors are only logged.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Message;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.TimeUtil;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {
    /**
     * Set only in onCreate when the extra is a Message; addNoticeRecorded reads its id, so it must
     * not run before that assignment.
     */
    private Message message;
    /**
     * Intent extra key under which callers put the Message to display.
     */
    public static final String MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initView();
        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra(MESSAGE);
        // instanceof is also false for null, so a missing or wrongly typed extra leaves the views
        // at their layout defaults and sends no read record.
        if (serializableExtra instanceof Message) {
            message = (Message) serializableExtra;
            titleTxt.setText(message.getTitle());
            contentTxt.setText(message.getContent());
            createTimeTxt.setText(TimeUtil.formatTime(message.getCreateTime()));
            addNoticeRecorded();
        }
    }

    /**
     * 增加消息阅读记录
     */
    public void addNoticeRecorded() {
        String url = "https://merchant.example/m-manager//app/addNoticeRead.do";
        RequestParams params = new RequestParams();
        // The user id comes from the application-wide user object.
        params.put("userId", MyApplication.getInstance().getUser_2().getUserId());
        params.put("noticeId", message.getId());
        HttpUtil.post(this, url, params, new MessageHandler());
    }


    private class MessageHandler extends TextHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Only 200 counts as success here; any other code reaching onSuccess shows the failure
            // toast.
            if (statusCode == 200) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    // optInt yields 0 when "status" is absent, so a reply without that key is also
                    // logged as success.
                    int status = obj.optInt("status");
                    if (status == 0) {
                        String string = "添加记录成功";
                        Log.i("mytag", string);
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            } else {
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
        }
    }

    private TextView titleTxt;
    private TextView contentTxt;
    private TextView createTimeTxt;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    public void initView() {
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        contentTxt = (TextView) findViewById(R.id.contentTxt);
        createTimeTxt = (TextView) findViewById(R.id.createTimeTxt);
    }
}
