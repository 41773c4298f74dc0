/*
 * Collects feedback text from an edit field and checks it when the submit button is tapped. Empty
 * input gets a long toast, and text of 500 characters or more gets a short toast. Anything else is
 * echoed back in a toast after the current user is read from the application.
 */
package com.quavonex.zdbmerchant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText content;
    private Button submitBtn;
    private MyApplication appInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Held so the click handler can reach the application's user.
        appInstance= MyApplication.getInstance();
        initView();
    }

    public void initView(){
        content = (EditText) findViewById(R.id.about_us_feedback_content);
        submitBtn = (Button) findViewById(R.id.about_us_feedback_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // The limit is strict: 499 characters pass and 500 are rejected.
                    if (text.length() < 500) {
                        appInstance.getUser_2();
                        showToast(text);
                    } else {
                        Toast.makeText(mContext, "亲，意见反馈内容在500字以内", Toast.LENGTH_SHORT).show();
                    }
                }else Toast.makeText(mContext, "亲，提交的内容不能为空！",  Toast.LENGTH_LONG).show();
            }
        });

    }

}
