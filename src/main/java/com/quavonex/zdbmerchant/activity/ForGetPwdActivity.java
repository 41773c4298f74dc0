/*
 * Drives SMS code verification before a withdrawal password is set or reset. The merchant first
 * answers an image code in ImgCodeDialog, which triggers sendPhoneCode. A status-0 reply starts a
 * 60-second countdown whose Timer posts ticks to the main-thread handler. Typing six characters
 * enables submit, checkCode posts the code behind a progress dialog, and success opens
 * SetCradPassWordActivity with the same flag and finishes. The timer and handler are shared fields
 * that onDestroy cleans up.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.view.dialog.ImgCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 全局提现验证码
 * 找回密码界面
 */
public class ForGetPwdActivity extends BaseActivity implements View.OnClickListener {
    public Button loadCodeBtn;
    private TextView mobileTxt;
    private Button submitCode;
    private TextView title;
    private Timer timer;
    private TextView countTxt;
    private Button resend;
    private EditText codeEdt;
    private User user;
    /**
     * Read from the intent: 1 titles the screen for resetting, 2 for setting, and any other value
     * keeps the layout's title. It is passed on unchanged after verification.
     */
    int flag;
    /**
     * Created in checkCode and dismissed in CheckCodeHandler.onFinish.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The timer only exists once a code has been sent, so it may still be null here.
        if (timer != null) {
            timer.cancel();
        }
        // Dropping queued ticks keeps handleMessage from touching views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void initView() {
        user = MyApplication.getInstance().getUser_2();
        flag = getIntent().getIntExtra("flag", 0);
        title = (TextView) findViewById(R.id.title);
        if (flag == 1) {
            title.setText("重置提现密码");
        } else if (flag == 2) {
            title.setText("设置提现密码");
        }
        loadCodeBtn = (Button) findViewById(R.id.loadcode);
        loadCodeBtn.setOnClickListener(this);

        mobileTxt = (TextView) findViewById(R.id.regist_mobile);
        // Concatenating an empty string turns the username into text, so a null username shows as
        // null.
        mobileTxt.setText(user.getUsername() + "");

        submitCode = (Button) findViewById(R.id.submitCode);
        submitCode.setOnClickListener(this);

        countTxt = (TextView) findViewById(R.id.countcode);
        resend = (Button) findViewById(R.id.againcode);

        codeEdt = (EditText) findViewById(R.id.regist_code);

        resend.setOnClickListener(this);
        addTextChangedListener();

    }

    private void addTextChangedListener() {
        codeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only at exactly six characters; five or seven disable it
                // again.
                if (codeEdt.getText().toString().length() == 6) {
                    submitCode.setEnabled(true);
                } else {
                    submitCode.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Both image-code values come from the dialog. SendZhiFuHandler handles the reply and starts
     * the countdown only on status 0.
     */
    private void sendPhoneCode(String imgId, String imgCode) {
        RequestParams params = new RequestParams();
        params.put("merchantId", user.getMerchantId());
        params.put("userId", user.getUserId());
        params.put("imgId", imgId);
        params.put("imgCode", imgCode);
        HttpUtil.post(mContext, "https://merchant.example/m-manager//" + "app/withdraw/sendPaymentCodeMess.do", params,
                new SendZhiFuHandler());
    }

    /**
     * Runs on the thread that created the activity, so ticks sent from the Timer's background
     * thread can update views here. A positive what is the seconds left. A what of 0 ends the
     * countdown by hiding the counter, showing the resend button and cancelling the timer.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                countTxt.setText(msg.what + "秒后重发");
            } else {
                countTxt.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                // Cancelling here stops the ticks once the count reaches 0.
                timer.cancel();
            }

        }

        ;
    };

    /**
     * Called after a code is sent: hides the send and resend buttons, shows the counter and starts
     * a fresh Timer. Each call creates a new task with its own counter.
     */
    public void count() { // 短信验证码成功
        loadCodeBtn.setVisibility(View.GONE);
        countTxt.setVisibility(View.VISIBLE);
        resend.setVisibility(View.GONE);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            // Post-decrement sends the current value first. The first tick fires immediately with
            // 60, then 59 a second later, down to 0 about 60 seconds in.
            int countdown = 60;

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = countdown--;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    private class SendZhiFuHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int arg0, Header[] arg1,
                              String arg2, Throwable arg3) {
            Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            // Only HTTP 200 is parsed. A JSON error here is only logged and shows no toast.
            if (arg0 == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(arg2);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    if (status != 0) {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "已发送", Toast.LENGTH_LONG).show();
                        count();
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            } else {
                showToast("网络请求失败");
            }
        }
    }

    private class CheckCodeHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int arg0, Header[] arg1,
                              String arg2, Throwable arg3) {
            Toast.makeText(mContext, "验证失败，请重新发送", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            // A non-zero status shows the server's errMsg. Status 0 moves on to the password
            // screen carrying flag and finishes this screen.
            if (arg0 == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(arg2);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    if (status != 0) {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    } else {
                        showToast("验证成功");
                        startActivity(new Intent(ForGetPwdActivity.this,
                                SetCradPassWordActivity.class)
                                .putExtra("flag", flag));
                        finish();
                    }
                } catch (Exception e) {
                    // Parse errors are logged and reported as a failed verification.
                    MyLog.e(e.getMessage());
                    showToast("验证失败，请重新发送");
                }
            } else {
                showToast("网络请求失败");
            }

        }

        @Override
        public void onFinish() {
            // onFinish runs after either success or failure, so the progress dialog opened in
            // checkCode is closed in both cases.
            super.onFinish();
            dialog.dismiss();
        }
    }


    private void checkCode(String code) {
        // The progress dialog is indeterminate and cancelable. It is kept in the field so
        // CheckCodeHandler can close it.
        dialog = ProgressDialog.show(mContext, "", "正在验证...", true, true);
        RequestParams params = new RequestParams();
        params.put("merchantId", user.getMerchantId());
        params.put("code", code);
        HttpUtil.post(mContext, "https://merchant.example/m-manager//" + "app/payment/verificationPaymentCodeMess.do",
                params, new CheckCodeHandler());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the first send and the resend go through the image-code dialog before an SMS is
            // requested.
            case R.id.loadcode:
            case R.id.againcode:
                showImgCode();
                break;
            case R.id.submitCode:
                String code = codeEdt.getText().toString();
                // Only empty input is rejected here, because the text watcher already limits
                // submission to six characters.
                if (!TextUtils.isEmpty(code)) {
                    checkCode(code);
                } else {
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    private void showImgCode() {
        final ImgCodeDialog codeDialog = new ImgCodeDialog(mContext);
        codeDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = codeDialog.messageTxt.getText().toString();
                String imgId = codeDialog.getImgId();
                // The dialog stays open until a non-empty image code is entered. A filled-in code
                // sends the SMS request and closes the dialog.
                if (!TextUtils.isEmpty(code)) {
                    sendPhoneCode(imgId, code);
                    codeDialog.dismiss();
                } else {
                    showToast("请输入图片验证码");
                }
            }
        }).setNegativeButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
        // Allow the dialog's input field to take focus and show the soft keyboard
        codeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        codeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
