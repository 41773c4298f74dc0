/*
 * Changes the login password. verification checks the three fields in a fixed order and returns
 * the first message that applies. confirm posts the user id with MD5 hashes of the old and new
 * passwords. On status 0 it clears the stored user data, opens the login screen and finishes, so
 * the user has to sign in again.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.CommonUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.util.MyLog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class UpdatePwdActivity extends BaseActivity {

    private EditText oldPwd;
    private EditText newPwd;
    private EditText repeatPwd;
    private User user;
    /**
     * oldpwd and newpwd are filled by verification and read by confirm, so verification must run
     * before the request is built.
     */
    private String oldpwd;
    private String newpwd;
    ProgressDialog dialog;

    public static final int NAME= 1994;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        initView();
    }

    public void initView() {

        oldPwd = (EditText) findViewById(R.id.oldPwd);
        newPwd = (EditText) findViewById(R.id.newPwd);
        repeatPwd = (EditText) findViewById(R.id.repeatPwd);

        user = MyApplication.getInstance().getUser_2();
    }

    /**
     * The checks run in order and the first failure wins. For example, old "abc123" with new
     * "abc12" returns the length message even if the repeat also differs.
     */
    public String verification(){
        oldpwd = oldPwd.getText().toString().trim();
        newpwd = newPwd.getText().toString().trim();
        String repeatpwd = repeatPwd.getText().toString().trim();

        if (TextUtils.isEmpty(oldpwd)) {
            return "原密码不能为空";
        }else if (TextUtils.isEmpty(newpwd)) {
            return "新密码不能为空";
        }else if (TextUtils.isEmpty(repeatpwd)) {
            return "重复密码不能为空";
        }else if (newpwd.length() < 6) {
            return "新密码长度必须大于等于6位";
        }else if (oldpwd.equals(newpwd)) {
            return "原密码和新密码不能一致";
        }else if (!newpwd.equals(repeatpwd)) {
            return "新密码和重复密码不一致";
        }
        // A single space is the success marker; confirm compares against exactly this string.
        return " ";
    }

    /**
     * The method takes a View, matching a click-handler signature, and it posts only when
     * verification returns the single-space marker.
     */
    public void confirm(View view) {
        String string = verification();
        if (" ".equals(string)) {
            // The progress dialog is cancelable, and onFinish dismisses it on every outcome.
            dialog = ProgressDialog.show(this, "", "加载中...", true, true);

            RequestParams prarms = new RequestParams();
            prarms.put("userId", user.getUserId());
            prarms.put("oldPwd", MD5Util.getMD5(oldpwd));
            prarms.put("newPwd", MD5Util.getMD5(newpwd));
            HttpUtil.post(mContext, "https://merchant.example/m-manager//app/loginPwdModify.do", prarms, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showToast("请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseString);

                            int status = jsonObject.optInt("status");
                            String errMsg = jsonObject.optString("errMsg");

                            if (status == 0) {

                                showToast("重置登录密码成功，请重新登录");
                                // The stored user data is cleared before the login screen opens,
                                // so the old session isn't reused there.
                                CommonUtil.clearUserData(mContext);
                                startActivity(new Intent(mContext,LoginActivity.class));
                                finish();
                            } else {
                                showToast(errMsg);
                            }
                        } catch (Exception e) {
                            MyLog.e(e.getMessage());
                            // A response body that can't be parsed shows the same toast as a
                            // failed request.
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
            });
        } else {
            showToast(string);
        }
    }
}
