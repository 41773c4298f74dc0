/*
 * Runs the first step of either account registration or password recovery, chosen by the "type"
 * extra. The user enters a phone number and passes an image-code dialog, which requests an SMS
 * code; once that succeeds, a 60-second countdown replaces the request button. Submitting the
 * six-character code posts it to a type-specific endpoint. Registration first validates the
 * password fields and the agreement box, then parses the returned user and opens
 * AddStoreFirstActivity. Recovery opens SetPasswordActivity and finishes with RESULT_OK when that
 * screen returns OK. The phone field is set only in onClick, so both requests depend on an earlier
 * code request.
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
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.StringUtils;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.view.dialog.ImgCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册和找回密码第一步界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobileEdt;

    private EditText codeEdt;
    private EditText pwdEdt;
    private EditText repwdEdt;
    private TextView countTxt;

    public Button loadCodeBtn;
    /**
     * Receives the countdown from the timer thread, which cannot touch views itself. A positive
     * value shows the remaining seconds; zero hides the countdown, shows the resend button and
     * cancels the timer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The task sends 60, 59, …, 1, then 0, so this branch runs 60 times before the else
            // branch fires.
            if (msg.what > 0) {
                countTxt.setText(msg.what + "秒后重发");
            } else {
                countTxt.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                timer.cancel();
            }
        }
    };
    private Button resend;
    private ProgressDialog dialog;
    private Timer timer;
    /**
     * Filled by verify() with the trimmed password.
     */
    String strPwd;

    /**
     * Intent extra key for the screen mode; the value is TYPE_REGISTER or TYPE_FIND_PSW.
     */
    public static final String TYPE = "type";
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FIND_PSW = 2;
    private Button submitCode;

    /**
     * Read once in onCreate. With any value other than 1 or 2, the password rows keep their layout
     * default and checkCode sends no request.
     */
    private int type;
    /**
     * The last number accepted in onClick, cut to 11 characters when longer; both sendPhoneCode
     * and checkCode send it as recTel.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // Must run before initView, which uses the bound fields rule, layoutPwd, layoutRepwd and
        // the two line views.
        ButterKnife.bind(this);
        // A missing extra falls back to registration.
        type = getIntent().getIntExtra(TYPE, TYPE_REGISTER);
        initView();
    }

    @Bind(R.id.layout_pwd)
    LinearLayout layoutPwd;
    @Bind(R.id.line_pwd)
    View linePwd;
    @Bind(R.id.layout_repwd)
    LinearLayout layoutRepwd;
    @Bind(R.id.line_repwd)
    View lineRepwd;
    @Bind(R.id.rule)
    Button rule;

    public void initView() {
        ((TextView) this.findViewById(R.id.titleTxt)).setText(type == TYPE_REGISTER ? "注册" : "找回密码");
        loadCodeBtn = (Button) this.findViewById(R.id.loadcode);
        mobileEdt = (EditText) this.findViewById(R.id.regist_mobile);
        loadCodeBtn.setOnClickListener(this);
        submitCode = (Button) findViewById(R.id.submitCode);
        submitCode.setOnClickListener(this);

        countTxt = (TextView) this.findViewById(R.id.countcode);
        resend = (Button) this.findViewById(R.id.againcode);
        codeEdt = (EditText) this.findViewById(R.id.regist_code);
        pwdEdt = (EditText) this.findViewById(R.id.regist_password);
        repwdEdt = (EditText) this.findViewById(R.id.regist_repassword);
        resend.setOnClickListener(this);
        rule.setOnClickListener(this);
        // Password rows appear only when registering; in recovery the new password is entered on
        // SetPasswordActivity.
        if (type == TYPE_REGISTER) {
            layoutPwd.setVisibility(View.VISIBLE);
            layoutRepwd.setVisibility(View.VISIBLE);

            linePwd.setVisibility(View.VISIBLE);
            lineRepwd.setVisibility(View.VISIBLE);
        } else if (type == TYPE_FIND_PSW) {
            layoutPwd.setVisibility(View.GONE);
            layoutRepwd.setVisibility(View.GONE);

            linePwd.setVisibility(View.GONE);
            lineRepwd.setVisibility(View.GONE);
        }
        addTextChangedListener();
    }

    private void addTextChangedListener() {
        mobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code button stays disabled until at least 11 characters are typed; longer
                // input is trimmed later in onClick.
                if (mobileEdt.getText().toString().length() >= 11) {
                    loadCodeBtn.setEnabled(true);
                } else {
                    loadCodeBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only at exactly 6 characters; a 5- or 7-character entry
                // disables it.
                if (codeEdt.getText().toString().length() == 6) {
                    submitCode.setEnabled(true);
                } else {
                    submitCode.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Bind(R.id.xuan_cb)
    CheckBox xuanCb;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loadcode:
            case R.id.againcode:
                // The loadcode and againcode buttons share this path: check the number, then show
                // the image-code dialog.
                phone = mobileEdt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                int length = phone.length();
                // Keeps the last 11 characters. For example, a 14-character entry with a "+86"
                // prefix has its first 3 characters dropped.
                if (length > 11) {
                    phone = phone.substring(length - 11);
                }
                // The dialog opens only if StringUtils.isMobile accepts the trimmed number.
                if (StringUtils.isMobile(phone)) {
                    showImgCode();
                } else {
                    Toast.makeText(mContext, "手机号码输入错误", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rule:
                Intent intent = new Intent(RegisterActivity.this, WebRegisterRuleActivity.class);
                intent.putExtra(WebRegisterRuleActivity.TITLE, "用户协议").putExtra(WebRegisterRuleActivity.URL, "");
                startActivity(intent);
                break;
            case R.id.submitCode:
                // Empty input only shows a toast. Non-empty input goes to checkCode, which reuses
                // the phone saved by an earlier code request.
                String code = codeEdt.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    checkCode(code);
                } else {
                    Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * Shows the image-code dialog. The positive button sends the SMS request with the dialog's
     * image id and typed text, and calls dismiss only when that text is non-empty. The negative
     * listener does nothing itself.
     */
    private void showImgCode() {
        final ImgCodeDialog codeDialog = new ImgCodeDialog(mContext);
        codeDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String imgCode = codeDialog.messageTxt.getText().toString();
                String imgId = codeDialog.getImgId();
                if (!TextUtils.isEmpty(imgCode)) {
                    sendPhoneCode(imgId, imgCode);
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
        // Clearing these window flags lets the dialog's input take focus from the input method,
        // and the soft-input mode asks for the keyboard to be shown.
        Window window = codeDialog.getWindow();
        window.clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false: empty
     * password, empty confirmation, StringUtils.isPassWard format, mismatch, and then the
     * unchecked agreement box. The trimmed password is kept in strPwd.
     */
    public boolean verify() {
        strPwd = pwdEdt.getText().toString().trim();
        String rePwd = repwdEdt.getText().toString().trim();

        if (TextUtils.isEmpty(strPwd)) {
            Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_LONG).show();
            return false;
        }

        if (TextUtils.isEmpty(rePwd)) {
            Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!StringUtils.isPassWard(strPwd)) {
            Toast.makeText(mContext, "密码错误，密码是由6-16位大小写字母及数字组成", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!strPwd.equals(rePwd)) {
            Toast.makeText(mContext, "密码和确认密码不一致", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!xuanCb.isChecked()) {
            Toast.makeText(mContext, "请阅读并接受生意宝典用户使用协议", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void sendPhoneCode(String imgId, String imgCode) {
        // The progress dialog is cancelable and is dismissed in onFinish.
        dialog = ProgressDialog.show(this, "", "加载中...", true, true);
        RequestParams params = new RequestParams();
        params.put("recTel", phone);
        params.put("type", type);
        params.put("deviceNumber", "000000000000000");
        params.put("imgId", imgId);
        params.put("imgCode", imgCode);
        // Recovery is the default endpoint; the registration type replaces it below.
        String methodName = "https://merchant.example/m-manager//app/findPwdsendCode.do";
        if (type == TYPE_REGISTER) {
            methodName = "https://merchant.example/m-manager//app/sendCode.do";
        } else if (type == TYPE_FIND_PSW) {
            methodName = "https://merchant.example/m-manager//app/findPwdsendCode.do";
        }
        HttpUtil.post(mContext, methodName, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A status of 0 in the JSON means the SMS was sent and starts the countdown;
                // otherwise the server's errMsg is shown. A parse error is only logged, with no
                // toast.
                if (200 == statusCode) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        String errMsg = object.optString("errMsg");

                        if (status == 0) {
                            showToast("已发送");
                            count();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the progress dialog closes either
                // way.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }
        });
    }

    /**
     * Hides the request and resend buttons and shows the countdown text. Each call creates a new
     * Timer and a task whose own counter starts at 60. The task runs at once and then every 1000
     * ms.
     */
    public void count() {
        loadCodeBtn.setVisibility(View.GONE);
        countTxt.setVisibility(View.VISIBLE);
        resend.setVisibility(View.GONE);

        timer = new Timer();
        TimerTask task = new TimerTask() {
            int seconds = 60;

            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement sends the current value first. The first tick sends 60, and the
                // 61st tick, about 60 seconds later, sends 0.
                msg.what = seconds--;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Builds one parameter set for both types, including the trimmed password field and a fixed
     * remark of "1", then posts to the endpoint for the current type.
     */
    private void checkCode(final String strCode) {
        RequestParams params = new RequestParams();
        params.put("recTel", phone);
        params.put("code", strCode);
        params.put("password", pwdEdt.getText().toString().trim());
        params.put("type", type);
        params.put("remark", "1");
        if (type == TYPE_REGISTER) {
            // If verify() fails, no request is made and no progress dialog opens.
            if (verify()) {
                dialog = ProgressDialog.show(this, "", "加载中...", true, true);
                HttpUtil.post(mContext, "https://merchant.example/m-manager//app/checkCodeAndRegister.do",
                        params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                if (200 == statusCode) {
                                    try {
                                        JSONObject object = new JSONObject(responseString);
                                        int status = object.optInt("status");
                                        String errMsg = object.optString("errMsg");

                                        if (status == 0) {
                                            // The full response is handed to UserUtil.parseUser
                                            // before this screen moves on to store setup and
                                            // closes.
                                            UserUtil.parseUser(responseString);
                                            Intent reg = new Intent(mContext, AddStoreFirstActivity.class);
                                            startActivity(reg);
                                            finish();
                                        } else {
                                            showToast(errMsg);
                                        }
                                    } catch (Exception e) {
                                        MyLog.e(e.getMessage());
                                        showToast("请求失败");
                                    }
                                } else {
                                    showToast("网络请求失败");
                                }

                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                showToast("请求失败");
                            }
                        });
            }
        } else if (type == TYPE_FIND_PSW) {
            dialog = ProgressDialog.show(this, "", "加载中...", true, true);
            HttpUtil.post(mContext,
                    "https://merchant.example/m-manager//app/checkCode.do", params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            if (200 == statusCode) {
                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    int status = object.optInt("status");
                                    String errMsg = object.optString("errMsg");

                                    if (status == 0) {
                                        // Passes the verified code, phone and type on to the
                                        // password screen. The result arrives in onActivityResult.
                                        Intent reg = new Intent(mContext, SetPasswordActivity.class);
                                        reg.putExtra("code", strCode);
                                        reg.putExtra("phone", phone);
                                        reg.putExtra("type", type);
                                        startActivityForResult(reg, 0);
                                    } else {
                                        showToast(errMsg);
                                    }
                                } catch (Exception e) {
                                    MyLog.e(e.getMessage());
                                    showToast("请求失败");
                                }
                            } else {
                                showToast("网络请求失败");
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            showToast("请求失败");
                        }
                    });
        }
    }

    /**
     * Stops the countdown and drops queued handler messages, so no tick reaches the views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only RESULT_OK is passed on to this screen's caller and closes it; the request code is not
     * checked. Any other result leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
