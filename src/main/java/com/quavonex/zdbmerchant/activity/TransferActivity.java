/*
 * Lets a merchant change the profit-share value. The current value is shown as a whole percent,
 * and the input area is revealed by the switch or the toggle. An entry from 10 to 100 is accepted.
 * If the user has no payment code, the password-setting screen opens; otherwise the payment
 * password is asked for in PayDialog. The new value is then posted as a fraction, together with an
 * MD5 of that password. Each onResume refreshes the cached user from the server, so a payment code
 * set on the other screen is seen when the user returns.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.view.pay.PayDialog;
import com.quavonex.zdbmerchant.widget.AutoButton;
import com.quavonex.zdbmerchant.widget.ClearEditText;
import com.quavonex.zdbmerchant.widget.SlideSwitchButton;

import org.apache.http.Header;
import org.json.JSONObject;

public class TransferActivity extends BaseActivity {

    @Bind(R.id.define_txt)
    TextView defineTxt;
    @Bind(R.id.slideSwitch)
    SlideSwitchButton slideSwitch;
    @Bind(R.id.update_edt)
    ClearEditText updateEdt;
    @Bind(R.id.submit_btn)
    Button submitBtn;
    @Bind(R.id.titleTxt)
    TextView titleTxt;
    @Bind(R.id.layout_update)
    LinearLayout layoutUpdate;
    @Bind(R.id.autoButton)
    AutoButton autoButton;

    /**
     * A new dialog is created on each submit that reaches the payment-code path; the callback
     * dismisses it.
     */
    PayDialog payDialog;

    /**
     * Read in initView and replaced after each successful user-info refresh. submit reads it for
     * the payment-code check and the merchant id.
     */
    User user;
    /**
     * Lower bound in percent, compared against the raw entry before it is divided by 100.
     */
    int min=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Submit stays disabled until autoButton is toggled on; the toggle listener below is the
        // only place that enables it.
        submitBtn.setEnabled(false);

        user=MyApplication.getInstance().getUser_2();

        // The stored value is a fraction; the int cast truncates toward zero, so 0.125 becomes
        // 12.5 and then 12.
        double profitsValue=user.getProfitsValue()*100;
        int profirtsvalue= (int) profitsValue;

        defineTxt.setText(profirtsvalue+"");


        // State 0 hides the input area and state 1 shows it; any other value leaves it as it is.
        // The switch does not touch whether submit is enabled.
        slideSwitch.setOnSwitchChangedListener(new SlideSwitchButton.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(SlideSwitchButton sb, int s) {
                if(s==0){
                    layoutUpdate.setVisibility(View.GONE);
                } else if(s==1){
                    layoutUpdate.setVisibility(View.VISIBLE);
                }
            }
        });

        // The toggle both shows the input area and enables submit, and when off it hides the area
        // and disables submit again.
        autoButton.setOnToggleChanged(new AutoButton.OnToggleChanged() {

            @Override
            public void onToggleChanged(boolean flag) {
                if (flag){
                    layoutUpdate.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(true);
                }else {
                    layoutUpdate.setVisibility(View.GONE);
                    submitBtn.setEnabled(false);
                }
            }
        });

    }

    @OnClick(R.id.submit_btn)
    public void onClick() {
        submit();
    }


    private void submit(){

        final String transfer=updateEdt.getText().toString().trim();

        if(TextUtils.isEmpty(transfer)){
            showToast("请输入消费合作让利");
            return;
        }

        // The entry is read as a percent: 10 passes and 9.5 is rejected here; 100 passes and 100.5
        // is rejected by the next check.
        if(Double.parseDouble(transfer)<min){
            showToast("消费合作让利不能低于10%");
            return;
        }

        if(Double.parseDouble(transfer)>100){
            showToast("请输入正确的让利");
            return;
        }


        // When the user's payment-code flag is 0, the password-setting screen opens with flag 2
        // instead of the dialog. The refresh in onResume then updates the user, so the next submit
        // can take the dialog path.
        if(user.getIsPaymentCode()==0){
            startActivity(new Intent(mContext,SetCradPassWordActivity.class).putExtra("flag",2));
        }else {

            payDialog=new PayDialog(mContext, new PayDialog.CallBack() {
                @Override
                public void finish(String pass) {

                    RequestParams prarms = new RequestParams();

                    prarms.put("merchantId", user.getMerchantId());
                    // Converts the percent back to the stored fraction, for example an entry of 15
                    // is sent as "0.15".
                    prarms.put("profitsValue", (Double.parseDouble(transfer)/100) + "");
                    prarms.put("payPassword", MD5Util.getMD5(pass));
                    HttpUtil.post(mContext,"https://merchant.example/m-manager//app/updateProfitsValue.do", prarms, new payByTake());
                    // The dialog is dismissed straight after the request is queued, before any
                    // response arrives; payByTake handles the outcome.
                    payDialog.dismiss();
                }
            });

            payDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including the first after onCreate. This keeps the
        // user field current after another activity changes it.
        updateUserInfo();
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        if (user != null) {
            RequestParams prarms;
            prarms = new RequestParams();
            prarms.put("userId", user.getUserId());
            MyLog.e("https://merchant.example/m-manager//app/userInfo.do?" + prarms.toString());
            HttpUtil.post(mContext, "https://merchant.example/m-manager//app/userInfo.do", prarms, new UserInfoHandler());
        }
    }

    /**
     * Handles the user-info response. On status 0 it calls UserUtil.parseUser on the body and then
     * reloads the user field from the application. A non-zero status shows the server's errMsg. A
     * non-200 code, a parse error or a failure leaves the field unchanged.
     */
    private class UserInfoHandler extends TextHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {

                try {
                    JSONObject jsonObject = new JSONObject(
                            responseString);
                    /**
                     * 获取到的status
                     */
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");

                    if (status == 0) {
                        UserUtil.parseUser(responseString);
                        user=MyApplication.getInstance().getUser_2();

                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }

            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    }

    /**
     * Handles the profit-value update. Status 0 shows a success toast and finishes the activity;
     * any other status shows the server's errMsg. An HTTP failure or a non-200 code shows a toast
     * and keeps the screen open.
     */
    class payByTake extends TextHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {

                try {
                    JSONObject jsonObject = new JSONObject(
                            responseString);
                    /**
                     * 获取到的status
                     */
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("errMsg");
                    if(status==0){
                        showToast("升级成功");
                        finish();
                    }else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }


            } else {
                showToast("网络请求失败");
            }
        }
    }


}
