/*
 * Coupon-check screen: the merchant types a serial number on an on-screen keypad or opens the QR
 * scanner after a permission request. When a key press brings the field to 14 characters or more,
 * a lookup starts; the verify button also starts one. loadCoupon posts the code and the merchant's
 * user id, and showCoupons shows the returned coupon in a dialog. Confirming that dialog calls
 * checkSerialNumber, which consumes the coupon and reports the outcome in an alert, clearing the
 * field on success. The field is passed to NumAddSpaceUtil's formatter, and spaces are removed
 * before the code is sent.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.ScanCoupon;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.NumAddSpaceUtil;
import com.quavonex.zdbmerchant.util.PermissionUtils;
import com.quavonex.zdbmerchant.util.StringUtils;
import com.quavonex.zdbmerchant.view.dialog.ScanCouponDialog;
import com.quavonex.zdbmerchant.qrCode.camera.CaptureActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验券
 */
public class ValidateActivity extends BaseActivity implements View.OnClickListener {
    private EditText serialnumberTxt;
    private Button verifyBtn;
    /**
     * Progress dialog shown by checkSerialNumber and dismissed in
     * checkSerialNumberHandler.onFinish.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate);
        initView();
    }

    public void initView() {
        serialnumberTxt = (EditText) findViewById(R.id.serialnumber);
        NumAddSpaceUtil util=new NumAddSpaceUtil();
        util.bankCardNumAddSpace(serialnumberTxt);
        // The ten digit keys and the delete key all share this activity as listener; onClick tells
        // them apart by view id.
        int[] ids = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.zero, R.id.delete};
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(this);
        }
        verifyBtn = (Button) findViewById(R.id.verify);
        verifyBtn.setOnClickListener(this);

        MyApplication appInstance = MyApplication.getInstance();
        User user = appInstance.getUser_2();
        // With no logged-in user the screen opens the login activity and finishes. The listeners
        // above are already set by then.
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    public void saoyisao(View view) {
        // Request code 4 must match the case in mPermissionGrant, or the scanner never opens after
        // permission is granted.
        PermissionUtils.requestPermission(this, 4, mPermissionGrant);
    }
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only code 4 opens the scanner; other codes are ignored.
            switch (requestCode) {
                case 4:
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system's answer so that mPermissionGrant runs once the user grants the
        // permission.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    private MyApplication appInstance;
    @Override
    public void onClick(View v) {
        // Each digit key sets the text to the old text plus that digit. The old text is read
        // before the switch so the check at the end can compare lengths.
        StringBuffer sb = new StringBuffer();
        String serailNumber = serialnumberTxt.getText().toString();
        switch (v.getId()) {
            case R.id.one:
                sb.append(serailNumber + "1");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.two:
                sb.append(serailNumber + "2");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.three:
                sb.append(serailNumber + "3");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.four:
                sb.append(serailNumber + "4");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.five:
                sb.append(serailNumber + "5");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.six:
                sb.append(serailNumber + "6");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.seven:
                sb.append(serailNumber + "7");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.eight:
                sb.append(serailNumber + "8");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.nine:
                sb.append(serailNumber + "9");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.zero:
                sb.append(serailNumber + "0");
                serialnumberTxt.setText(sb.toString());
                break;
            case R.id.delete:
                // Removes the last character; an empty field is left unchanged.
                String input = serialnumberTxt.getText().toString();
                if (!StringUtils.isEmpty(input)) {
                    input = input.substring(0, input.length() - 1);
                    serialnumberTxt.setText(input);
                }
                break;
            case R.id.verify:
                // Verify: an empty field asks for a serial number, more than 14 characters is
                // rejected, and anything else is looked up. Returning here skips the automatic
                // check below.
                int size = serailNumber.length();
                if (size == 0) {
                    showToast("请输入免费券序列号");
                    return;
               } else if (size > 14) {
                    Toast.makeText(mContext, "免费券序列号不能超过12个", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    loadCoupon();
                }
                return;
        }
        // The text is read back after setText, so it includes any change made by the formatter. A
        // lookup starts only when this press crosses from under 14 characters to 14 or more. For
        // example, 13 characters plus "5" gives 14 and triggers once, while a further press from
        // 14 to 15 does not.
        String code=serialnumberTxt.getText().toString();
        if(serailNumber.length()<14 && code.length()>=14){//券码输入完成
            loadCoupon();
        }
    }

    /**
     * 请求验证券接口
     */
    private void loadCoupon() {
        // Trims and removes all spaces before sending, for example "1234 5678" becomes "12345678".
        String replace = serialnumberTxt.getText().toString().trim().replace(" ", "");
        RequestParams params = new RequestParams();
        appInstance = MyApplication.getInstance();
        User mUser = appInstance.getUser_2();

        // Without a logged-in user no request is sent and nothing is shown.
        if (mUser != null) {
            params.put("consumeCode", replace);// 消费密码
            params.put("userId", mUser.getUserId());// 商户的userid
            String url = "https://merchant.example/m-manager//app/getCouponsInfo.do";
            MyLog.e(url);
            HttpUtil.post(mContext, "https://merchant.example/m-manager//app/getCouponsInfo.do", params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Only HTTP 200 is parsed; other codes on the success path are ignored without
                    // a message.
                    if (statusCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            int status = jsonObject.optInt("status");
                            String errMsg = jsonObject.optString("errMsg");

                            if (status == 0) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                // The "coupons" object inside "result" is serialized back to a
                                // string and mapped onto ScanCoupon by JsonUtil.
                                JSONObject coupons = result.getJSONObject("coupons");
                                String couponJson = coupons.toString();
                                final ScanCoupon scan = JsonUtil.fromJson(couponJson,ScanCoupon.class);
                                showCoupons(scan);
                            } else {// 错误
                                showToast(errMsg);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("数据解析失败");
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable arg3) {
                    showToast("请求失败");

                }
            });
        }
    }


    /**
     * 弹出显示券信息
     */
    private void showCoupons(final ScanCoupon scan) {
        // The submit button closes the dialog and consumes the coupon using the code returned by
        // the server, not the text in the field.
        final ScanCouponDialog couponDialog = new ScanCouponDialog(mContext);
        couponDialog.setCouponDetail(scan).
                setSubmitButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        couponDialog.dismiss();
                        checkSerialNumber(scan.getConsumeCode());
                    }
                }
        ).show();
    }

    /**
     * 确定验证券
     */
    private void checkSerialNumber(String consumeCode) {
        // Cancelable progress dialog stored in the field; the handler's onFinish dismisses it
        // after either outcome.
        dialog = ProgressDialog.show(mContext, "", "正在验券...", true, true);
        String replace = serialnumberTxt.getText().toString().trim().replace(" ", "");
        RequestParams params = new RequestParams();
        params.put("consumeCode", consumeCode);
        appInstance = MyApplication.getInstance();
        User user = appInstance.getUser_2();
        // userId is added only when a user is logged in; otherwise the request is sent without it.
        if (user != null) {
            params.put("userId", user.getUserId());
        }
        HttpUtil.post(mContext,"https://merchant.example/m-manager//app/consumeCoupons.do",params,new checkSerialNumberHandler());
    }

    /**
     * Handles the consume response: onFinish always dismisses the progress dialog, and failures
     * show a short toast.
     */
    private class checkSerialNumberHandler extends TextHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            dialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toast.makeText(mContext, "验证失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    // 0成功
                    if (status == 0) {
                        errMsg="消费成功";
                        serialnumberTxt.setText("");
                    }
                    AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                    builder.setTitle("温馨提示");
                    builder.setMessage(errMsg);
                    builder.setPositiveButton("确定",null);
                    builder.show();

                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                    showToast("数据解析失败");
                }
            }else{
                showToast("网络请求失败");
            }
        }
    }
}
