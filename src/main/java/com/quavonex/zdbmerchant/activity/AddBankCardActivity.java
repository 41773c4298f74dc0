/*
 * Walks a merchant through adding a bank card on three screens that are swapped inside one
 * container. First the server looks up the card number. Then the card details and holder fields
 * are shown, and an SMS code is requested behind an image captcha. Once that code is verified, the
 * card itself is submitted. mStep records which screen is showing and drives both state saving and
 * the back button. The lookup result is held twice, as the parsed crad and as its raw JSON in
 * cradJson, so it can go into a Bundle and be parsed again after recreation. The final add request
 * is only sent from the SMS verification callback, and its success leads to the withdraw or card
 * manager screen depending on the flag extra.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Crad1;
import com.quavonex.zdbmerchant.model.Crad2;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.view.bank.AddBandCardView1;
import com.quavonex.zdbmerchant.view.bank.AddBandCardView2;
import com.quavonex.zdbmerchant.view.bank.AddBandCardView3;
import com.quavonex.zdbmerchant.view.dialog.ImgCodeDialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 管理银行卡
 */
public class AddBankCardActivity extends BaseActivity {

    /**
     * Bundle key for the saved step; "crads" and "crad" are the keys for the card number and the
     * lookup JSON.
     */
    private static final String STEP = "step";
    private LinearLayout contentlayout;
    private AddBandCardView1 add1;
    private AddBandCardView2 add2;
    private AddBandCardView3 add3;

    /**
     * Current screen: 1 is card number entry, 2 is card details (add2), 3 is SMS code (add3). It
     * is written each time a screen is swapped in.
     */
    private int mStep = 1;//管理步骤;
    /**
     * Parsed lookup result. Step 2 is only shown while it is non-null, and sendNum reads its id.
     */
    private Crad1 crad;
    /**
     * Card number with its spaces removed, kept for the final add request and the saved state.
     */
    String crads;
    /**
     * Raw JSON of the lookup result, kept only so crad can be rebuilt from the saved state.
     */
    String cradJson;

    /**
     * These are static, so they outlive a single activity instance and are not put in the Bundle.
     * sendNum refuses to submit while any of them is empty.
     */
    public static String name;
    public static String phone;
    public static String idCard;
    /**
     * SMS code checked by sendNum3; if it is empty, no request is sent.
     */
    public String code;
    private Crad2 crad2;
    User user;

    /**
     * Read from the "flag" extra, default 0. After a successful add, 0 opens the withdraw screen,
     * 1 opens the card manager screen, and any other value stays here.
     */
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_band_card);
        contentlayout = (LinearLayout) findViewById(R.id.contentlayout);
        user = MyApplication.getInstance().getUser_2();
        flag = getIntent().getIntExtra("flag", 0);
        // Step 1 is always built first; a restored step then replaces it below.
        initViews();

        // crad is parsed before the step is restored, because step 2 needs it. If parsing fails,
        // crad stays null and writeBandCard2 leaves step 1 on screen.
        if (savedInstanceState != null) {
            int step = savedInstanceState.getInt(STEP, -1);
            crads = savedInstanceState.getString("crads");
            cradJson = savedInstanceState.getString("crad");
            if (cradJson != null) {
                try {
                    crad = JsonUtil.fromJson(cradJson, Crad1.class);
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            }
            if (step == 2) {
                writeBandCard2();
            }else if (step == 3) {
                // Step 3 is not rebuilt directly. The captcha dialog is shown again with flag 0,
                // so add3, which does not exist yet, is not touched, and a successful SMS send
                // brings screen 3 back.
                showImgCode(0);
            }
        }
    }

    /**
     * 初始化view
     */
    public void initViews() {
        // The step is reset together with the view so back handling and saving match the screen.
        // add1 is created once and the same instance is reused afterwards.
        mStep = 1;
        contentlayout.removeAllViews();
        if (add1 == null) {
            add1 = new AddBandCardView1(this);
        }
        contentlayout.addView(add1);
    }

    /**
     * 校验卡号
     */
    public void writeBandCard(String txt) {
        // Spaces are stripped, e.g. "6222 0200 1234" becomes "622202001234". crads is set even
        // when the result is empty.
        String txt2 = txt.replace(" ", "");
        crads = txt2;
        if (TextUtils.isEmpty(txt2)) {
            showToast("请输入银行卡号码");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("cardNumber", txt2);
        HttpUtil.post(mContext, "https://merchant.example/m-manager//app/payment/queryCardInfo.do", params, new ValidateCradHandler());
    }

    /**
     * 校验卡号
     */
    private class ValidateCradHandler extends TextHttpResponseHandler {

        /**
         * Only HTTP 200 is parsed. A status other than 0 shows errMsg. Status 0 stores the result
         * both as JSON and as crad and moves to step 2. Any parse error is only logged, and the
         * screen stays as it is.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int status = object.optInt("status");
                    String errMsg = object.optString("errMsg");
                    if (status != 0) {
                        showToast(errMsg);
                    } else {
                        String result = object.optString("result");
                        cradJson = result;
                        crad = JsonUtil.fromJson(result, Crad1.class);
                        writeBandCard2();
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
     * 绑定卡号
     */
    public void writeBandCard2() {
        // Does nothing while crad is null. add2 is built once with the crad passed on its first
        // creation and is then reused, including when going back from step 3.
        if (crad != null) {
            mStep = 2;
            contentlayout.removeAllViews();
            if (add2 == null) {
                add2 = new AddBandCardView2(this, crad);
            }
            contentlayout.addView(add2);
        }
    }

    /**
     * 添加银行卡
     */
    public void sendNum() {
        // Checks run in the order name, ID number, phone, so only the first missing one is
        // reported.
        if (TextUtils.isEmpty(name)) {
            showToast("请填写姓名");
            return;
        }

        if (TextUtils.isEmpty(idCard)) {
            showToast("请填写身份证号码");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号码");
            return;
        }

        // crad must be non-null here, since the screens leading to this call pass through step 2,
        // which requires it. merchantId comes from the user fetched in onCreate.
        RequestParams params = new RequestParams();
        params.put("merchantId", user.getMerchantId());//商家ID
        params.put("telephone", phone);//手机号码
        params.put("cardName", name);//姓名
        params.put("bankCardId", crad.getId());//银行卡号id
        params.put("cardNumber", crads);//银行卡号码
        params.put("identityCard", idCard);//身份证号码

        HttpUtil.post(mContext, "https://merchant.example/m-manager//app/payment/addBackCard.do", params, new AddCradHandler());
    }

    /**
     * 添加银行卡
     */
    private class AddCradHandler extends TextHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int status = object.optInt("status");
                    String errMsg = object.optString("errMsg");

                    // On status 0 the result is parsed into crad2, and the next screen is chosen
                    // by flag; in both handled cases this activity closes itself.
                    if (status == 0) {
                        String result = object.optString("result");
                        crad2 = JsonUtil.fromJson(result, Crad2.class);
                        if(flag == 0)
                        {
                             startActivity(new Intent(AddBankCardActivity.this, WithdrawActivity.class));
                             finish();
                        }else if(flag == 1){
                            startActivity(new Intent(AddBankCardActivity.this, CardManagerActivity.class));
                            finish();
                        }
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
     * 发送短信
     */
    private class CradSendHandler extends TextHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int status = object.optInt("status");
                    String errMsg = object.optString("errMsg");
                    if (status != 0) {
                        showToast(errMsg);
                    } else {
                        // SMS sent, so switch to step 3. A new AddBandCardView3 is built each time
                        // with the current phone, and the previous one is emptied first, so a
                        // resend shows a fresh screen.
                        mStep = 3;
                        contentlayout.removeAllViews();
                        if (add3 == null) {
                            add3 = new AddBandCardView3(AddBankCardActivity.this, phone);
                        } else {
                            add3.removeAllViews();
                            add3 = new AddBandCardView3(AddBankCardActivity.this, phone);
                        }
                        contentlayout.addView(add3);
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
     * 获取图片验证码
     */
    public void showImgCode(final int flag) {
        // flag 1 means a resend from screen 3: after sending, add3.count is called, which requires
        // add3 to exist. flag 0 skips that call.
        final ImgCodeDialog codeDialog = new ImgCodeDialog(mContext);
        codeDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String imgCode = codeDialog.messageTxt.getText().toString();
                String id = codeDialog.getImgId();
                // An empty captcha only shows a toast. Nothing is sent and the dialog is not
                // dismissed by this handler.
                if (!TextUtils.isEmpty(imgCode)) {
                    sendNum2(id, imgCode);
                    if (flag == 1) {
                        add3.count();
                    }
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
        //输入框状态
        codeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        codeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * 发送验证码
     */
    public void sendNum2(String id, String code) {
        // Sends the phone with the captcha id and its typed text; CradSendHandler moves to step 3
        // on success.
        RequestParams params = new RequestParams();
        params.put("telephone", phone);//手机号码
        params.put("imgId", id);//图片验证码id
        params.put("imgCode", code);//图片验证码

        HttpUtil.post(mContext, "https://merchant.example/m-manager//app/payment/sendMessage.do", params, new CradSendHandler());

    }

    /**
     * 校验短信
     */
    public void sendNum3() {
        // If the code is non-empty, it is verified with the phone, and CradVadateHandler calls
        // sendNum on success. The card is therefore only added after the SMS check passes.
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
        } else {
            RequestParams params = new RequestParams();
            params.put("telephone", phone);//手机号码
            params.put("code", code);//手机验证码

            HttpUtil.post(mContext, "https://merchant.example/m-manager//app/payment/verificationMess.do", params, new CradVadateHandler());
        }
    }

    /**
     * 校验短信
     */
    private class CradVadateHandler extends TextHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int status = object.optInt("status");
                    String errMsg = object.optString("errMsg");
                    if (status != 0) {
                        showToast(errMsg);
                    } else {
                        sendNum();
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


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the step, the card number and the lookup JSON are saved; the holder fields rely on
        // being static, and code is not saved.
        outState.putInt(STEP, mStep);
        outState.putString("crads", crads);
        outState.putString("crad", cradJson);
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back moves one screen at a time: 1 closes the activity, 2 returns to number entry with
        // add1 reused, and 3 returns to the card details.
        switch (mStep) {
            case 1:
                finish();
                break;
            case 2: {
                initViews();
                break;
            }
            case 3:
                writeBandCard2();
                break;
        }
    }


}
