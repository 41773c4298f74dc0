/*
 * Lets a merchant create a store profile (flag 0) or edit it (flag 1), made up of a slogan, a
 * summary and three pictures. Each picture slot starts UpdateStorePictrueActivity with its own
 * request code. The returned image URL lands in a static field, and the slot label changes to
 * "ok". In edit mode the current profile is fetched first and fills the same fields. Submit
 * requires every field, posts to the create or update endpoint, parses the user from the reply and
 * opens MyActivity. In create mode the back view is hidden, and backing out only offers to quit
 * all activities or continue.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.AppManager;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.StoreInfo;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.CommonUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.JsonUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.widget.ClearEditText;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加门店
 */
public class AddStoreActivity extends BaseActivity implements View.OnClickListener {
      /**
       * Set in initViews; its user supplies merchantId for both loading and submitting.
       */
      MyApplication app;
    private ClearEditText sloganEdt;//宣传口号
    private TextView picMainTxt;//门店首图
    private ClearEditText summaryTxt;//商家简介
    private TextView pic1Txt;//门店图1
    private TextView pic2Txt;//门店图2


    /**
     * Request codes for the three picture slots, matched in onActivityResult. Each has its own
     * static URL field that submit requires.
     */
    public static final int PICMIAN = 1028;
    private static String strMain;
    public static final int PIC1 = 1029;
    private static String str1;
    public static final int PIC2 = 1030;
    private static String str2;
    int flag;
    private User user;
    StoreInfo si;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start clears URLs left over from an earlier instance. On recreation they are
        // kept, because static fields are not part of the Bundle.
        if (savedInstanceState == null) {
            strMain = null;
            str1 = null;
            str2 = null;
        }
        setContentView(R.layout.activity_add_store);
        flag = getIntent().getIntExtra("flag", 0);
        // The back view is hidden in create mode, where leaving goes through onBackPressed's quit
        // dialog.
        findViewById(R.id.back_txt).setVisibility(flag == 0 ? View.GONE : View.VISIBLE);
        initViews();
        // initViews must run first: loadDate reads user, and its callback writes into the views.
        if (flag == 1) {
            loadDate();
        }
    }

    /**
     * Logout confirmation: confirming clears the stored user data and closes only this screen,
     * while cancelling just closes the dialog.
     */
    public void tuichu(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("您确定退出账号吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //清空用户数据
                CommonUtil.clearUserData(mContext);
                finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Progress dialog shared by loadDate and submit; each request's onFinish dismisses whichever
     * one was shown last.
     */
    ProgressDialog dialog;

    private void loadDate() {
        // The last two arguments make it indeterminate and cancelable.
        dialog = ProgressDialog.show(mContext, "", "获取中...", true, true);
        RequestParams params = new RequestParams();
        params.put("merchantId", user.getMerchantId());
        MyLog.e("https://merchant.example/m-manager//app/merchant/merchantShopInfo.do?" + params.toString());
        HttpUtil.post(mContext, "https://merchant.example/m-manager//app/merchant/merchantShopInfo.do", params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("获取失败");
            }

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
                            // The store sits under result.merchantShopInfo. If either object is
                            // missing, the resulting exception is caught and only logged.
                            JSONObject jobj = object.optJSONObject("result");
                            JSONObject jobj2 = jobj.optJSONObject("merchantShopInfo");
                            si = JsonUtil.fromJson(jobj2.toString(), StoreInfo.class);
                            if (si != null) {
                                summaryTxt.setText(si.getSummary());
                                sloganEdt.setText(si.getGeneralizeSlogan());
                                // All three labels become "ok" and the URLs are taken from the
                                // profile, so submitting without changes resends the stored
                                // images.
                                picMainTxt.setText("ok");
                                strMain = si.getFirstImage();
                                pic1Txt.setText("ok");
                                str1 = si.getFirstProduct();
                                pic2Txt.setText("ok");
                                str2 = si.getTowProduct();
                            }
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    /**
     * Must run before loadDate, because it sets user.
     */
    private void initViews() {
        app = MyApplication.getInstance();
        user = app.getUser_2();
        sloganEdt = (ClearEditText) findViewById(R.id.store_slogan_txt);
        picMainTxt = (TextView) findViewById(R.id.pic_main_txt);
        summaryTxt = (ClearEditText) findViewById(R.id.summaryTxt);
        picMainTxt.setOnClickListener(this);
        pic1Txt = (TextView) findViewById(R.id.pic1_txt);
        pic1Txt.setOnClickListener(this);
        pic2Txt = (TextView) findViewById(R.id.pic2_txt);
        pic2Txt.setOnClickListener(this);

        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            // Each slot passes its index 0, 1 or 2 as "name" and its current URL as "pic". Its own
            // request code routes the result back to the right slot.
            case R.id.pic_main_txt://首图
                i = new Intent(this, UpdateStorePictrueActivity.class);
                i.putExtra("name", 0);
                i.putExtra("pic", strMain);
                startActivityForResult(i, PICMIAN);
                break;
            case R.id.pic1_txt://图1
                i = new Intent(this, UpdateStorePictrueActivity.class);
                i.putExtra("name", 1);
                i.putExtra("pic", str1);
                startActivityForResult(i, PIC1);
                break;
            case R.id.pic2_txt://图2
                i = new Intent(this, UpdateStorePictrueActivity.class);
                i.putExtra("name", 2);
                i.putExtra("pic", str2);
                startActivityForResult(i, PIC2);
                break;
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    //提交
    private void submit() {
        // Checks run in the order summary, slogan, main picture, picture 1, picture 2. The first
        // empty one shows a toast and stops; e.g. a filled slogan with an empty summary reports
        // the summary and sends nothing.
        String slogan = sloganEdt.getText().toString();
        String summary = summaryTxt.getText().toString();
        if (TextUtils.isEmpty(summary)) {
            showToast("请填写商家简介");
            return;
        }
        if (TextUtils.isEmpty(slogan)) {
            showToast("请填写推广口号");
            return;
        }
        if (TextUtils.isEmpty(strMain)) {
            showToast("请上传门店首图");
            return;
        }
        if (TextUtils.isEmpty(str1)) {
            showToast("请上传名品图1");
            return;
        }
        if (TextUtils.isEmpty(str2)) {
            showToast("请上传名品图2");
            return;
        }
        dialog = ProgressDialog.show(mContext, "", "请稍后...", true, true);
        RequestParams params = new RequestParams();
        params.put("generalize", slogan);
        params.put("summary", summary);
        params.put("merchantId", user.getMerchantId());
        params.put("firstImage", strMain);
        params.put("firstProduct", str1);
        params.put("twoProduct", str2);
        if (flag == 1) {
            params.put("merchantId", user.getMerchantId());
        }
        // Create mode posts to the create endpoint and edit mode to the update endpoint, with the
        // same params and handler.
        if (flag == 0) {
            HttpUtil.post(mContext, "https://merchant.example/m-manager//app/createStore.do", params, new AddStoreHandler());
        } else {
            HttpUtil.post(mContext, "https://merchant.example/m-manager//app/merchantShop/updateMerchantShop.do", params, new AddStoreHandler());
        }

    }

    private class AddStoreHandler extends TextHttpResponseHandler {

        /**
         * onFinish runs after success or failure, so the progress dialog always closes.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            dialog.dismiss();
        }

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
                        // The same toast shows in both modes. The whole response is handed to
                        // UserUtil.parseUser before MyActivity opens and this screen closes.
                        showToast("商家认证成功");
                        UserUtil.parseUser(responseString);
                        startActivity(new Intent(AddStoreActivity.this, MyActivity.class));
                        finish();
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            } else {
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("商家认证失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is applied, whatever resultCode is, and requestCode picks the slot.
        // A missing imageURL extra stores null, which submit then treats as empty.
        if (data != null) {
            String url = data.getStringExtra("imageURL");
            if (requestCode == PICMIAN) {
                strMain = url;
                picMainTxt.setText("ok");
            } else if (requestCode == PIC1) {
                str1 = url;
                pic1Txt.setText("ok");
            } else if (requestCode == PIC2) {
                str2 = url;
                pic2Txt.setText("ok");
            }
        }
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In create mode back does not simply close. The dialog offers to quit every activity
        // through AppManager, or to continue, which just closes the dialog.
        if (flag == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage("您已是我司尊贵商家，请继续填写资料完成认证，谢谢！");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.getAppManager().finishAllActivity();
                }
            });
            builder.setNegativeButton("继续", null);
            builder.show();
        } else {
            finish();
        }
    }
}
