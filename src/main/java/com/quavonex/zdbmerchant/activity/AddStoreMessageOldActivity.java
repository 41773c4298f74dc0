/*
 * A merchant form that fills in, checks and submits the store's profile, then opens
 * AddStoreActivity on success. The int extra "flag" picks the mode: 0 hides the back view, posts
 * to the apply endpoint and asks before leaving on back. Any other value posts to the update
 * endpoint and plain back finishes; only flag 1 pre-fills the fields from the cached user. The
 * address comes back from AddressSelectorActivity under request code 1552. A photo picked under
 * code 13 is uploaded at once, and the url it returns is what submit later sends as the logo.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.ui.merchantApply.area.AddressSelectorActivity;
import com.quavonex.zdbmerchant.util.AppManager;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Category;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.CategoryUtil;
import com.quavonex.zdbmerchant.util.CommonUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.view.dialog.LocationDialog;
import com.quavonex.zdbmerchant.widget.photopick.PhotoPickActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddStoreMessageOldActivity extends BaseActivity implements View.OnClickListener {

    public static final String CATE_ID = "categoryId";
    public static final String NAME = "name";

    /**
     * Shared by submit and loadPicture; each assigns a new progress dialog here, and their
     * handlers' onFinish dismiss whatever this field holds at that moment.
     */
    ProgressDialog dialog;
    private EditText merchantNameEdt;
    private EditText merchantNameEdt1;
    private EditText merchantNumEdt;
    private EditText yearsEdt;
    private EditText linkEdt;
    private EditText zhekouEdt;
    private EditText phoneNumberEdt;
    private EditText emailEdt;
    private TextView touxiangTxt;
    private TextView addressTxt;
    private TextView typeTxt;

    private User user;

    private List<Category> categoryList = new ArrayList<>();
    /**
     * Kept as a string; set by loadDate or by the type picker, and submit refuses to post while it
     * is empty.
     */
    protected String categoryId;
    /**
     * Read from the intent in onCreate; it picks the endpoint in submit and the back behaviour, is
     * passed on to AddStoreActivity, and 1 also pre-fills the form.
     */
    int flag;
    /**
     * Path of the logo as returned by the upload (or taken from the cached user); submit requires
     * it to be non-empty.
     */
    private String urlImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_message_old);
        // An intent without the extra counts as 0.
        flag = getIntent().getIntExtra("flag", 0);
        findViewById(R.id.back_txt).setVisibility(flag == 0 ? View.GONE : View.VISIBLE);

        initViews();

        // initViews has already loaded user and bound every field, so loadDate must stay after it.
        if (flag == 1) {
            loadDate();
        }

        // Fetched here so the list is ready early; the type picker reloads it again on each tap.
        categoryList = CategoryUtil.getCategoryList(mContext);
    }

    /**
     * Takes a View so it can act as a click handler; confirming clears the stored user data and
     * finishes only this activity.
     */
    public void tuichu(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("您确定退出账号吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtil.clearUserData(mContext);
                finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void loadDate() {
        // With no cached user the form stays empty even when flag is 1.
        if (user != null) {
            merchantNameEdt.setText(user.getMerchantName());
            merchantNameEdt1.setText(user.getEnterpriseName());
            merchantNumEdt.setText(user.getCode());
            yearsEdt.setText(user.getPlantingDuration());
            addressTxt.setText(user.getMerchantAddress());
            linkEdt.setText(user.getContactPerson());
            phoneNumberEdt.setText(user.getTelephone());
            emailEdt.setText(user.getOtherContacts());
            // the discount is stored as a fraction and shown on a scale of 10
            double i = user.getFavorable();
            // Whole values drop the ".0": 0.5 gives 5.0 and j 5, so "5" is shown; 0.25 gives 2.5
            // and j 2, so "2.5" is shown.
            int j = (int) (i * 10);
            zhekouEdt.setText(i * 10 == j ? j + "" : i * 10 + "");
            categoryId = user.getCategoryId() + "";
            typeTxt.setText(user.getCategoryName());
            urlImg = user.getMerchantLogo();
            // The text "ok" shows that a logo url is already held.
            touxiangTxt.setText("ok");
        }
    }

    private void initViews() {
        // The merchant id of this user goes into both the submit and the logo upload requests.
        user = MyApplication.getInstance().getUser_2();

        typeTxt = (TextView) findViewById(R.id.type_txt);
        typeTxt.setOnClickListener(this);
        addressTxt = (TextView) findViewById(R.id.addressTxt);
        addressTxt.setOnClickListener(this);
        touxiangTxt = (TextView) findViewById(R.id.touxiang_txt);
        touxiangTxt.setOnClickListener(this);

        merchantNameEdt = (EditText) findViewById(R.id.merchantNameEdt);
        merchantNameEdt1 = (EditText) findViewById(R.id.merchantNameEdt1);
        phoneNumberEdt = (EditText) findViewById(R.id.phoneNumberEdt);
        merchantNumEdt = (EditText) findViewById(R.id.merchantNum);
        linkEdt = (EditText) findViewById(R.id.linkEdt);
        zhekouEdt = (EditText) findViewById(R.id.zhekou_edt);
        yearsEdt = (EditText) findViewById(R.id.years_edt);
        emailEdt = (EditText) findViewById(R.id.email_edt);


        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addressTxt:
                // The current text is passed so the selector can start from it; the chosen address
                // comes back in onActivityResult under 1552.
                startActivityForResult(new Intent(AddStoreMessageOldActivity.this, AddressSelectorActivity.class).putExtra("address",addressTxt.getText().toString()), 1552);
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.touxiang_txt:
                // The picker returns the cropped file path as "cropPhoto", read in
                // onActivityResult under request code 13.
                Intent intent = new Intent(this, PhotoPickActivity.class);
                intent.putExtra("EXTRA_MODE", 11);
                intent.putExtra("EXTRA_MAX", 6);
                intent.putExtra("WIDTH_FLAG", 200);
                intent.putExtra("HEIGHT_FLAG", 200);
                startActivityForResult(intent, 13);
                break;
            case R.id.type_txt:

                // Maps the chosen label back to a category by comparing text; the first match sets
                // categoryId and the label, and no match leaves both unchanged.
                LocationDialog.onClickLocationListener onClickType = new LocationDialog.onClickLocationListener() {
                    @Override
                    public void onClick(String text) {
                        for (int i = 0; i < categoryList.size(); i++) {
                            Category category = categoryList.get(i);
                            String TEXT = category.getText();
                            if (text.equals(TEXT)) {
                                categoryId = category.getId() + "";
                                typeTxt.setText(TEXT);
                                break;
                            }
                        }
                    }
                };

                // Reloaded on every tap, so entries removed below are dropped from a fresh copy
                // each time.
                categoryList = CategoryUtil.getCategoryList(mContext);
                if (categoryList.size() != 0) {
                    for (int i = 0; i < categoryList.size(); i++) {
                        // An entry whose text is 全部分类 is taken out so it is not offered in the
                        // picker.
                        if (categoryList.get(i).getText().equals("全部分类")) {
                            categoryList.remove(i);
                        }
                    }
                    // Labels keep the list's order, and the listener above finds the category
                    // again by its text.
                    String[] typeStr = new String[categoryList.size()];
                    for (int i = 0; i < categoryList.size(); i++) {
                        typeStr[i] = categoryList.get(i).getText();
                    }
                    LocationDialog dialog = new LocationDialog(mContext, onClickType);
                    dialog.setCatagorys(typeStr);
                    dialog.show();
                } else {
                    showToast("正在加载行业类别");
                }
                break;
        }
    }

    private void submit() {
        // Each check below shows one toast and returns, so a tap reports only the first problem
        // found.
        String merchantName = merchantNameEdt.getText().toString().trim();
        String merchantName1 = merchantNameEdt1.getText().toString().trim();
        String merchantNum = merchantNumEdt.getText().toString().trim();
        String years = yearsEdt.getText().toString().trim();
        String address = addressTxt.getText().toString().trim();
        String link = linkEdt.getText().toString().trim();
        String phoneNumber = phoneNumberEdt.getText().toString().trim();
        String email = emailEdt.getText().toString().trim();

        String zhekou = zhekouEdt.getText().toString().trim();



        if (TextUtils.isEmpty(merchantName)) {
            showToast("请填写商家名称");
            return;
        }

        if (TextUtils.isEmpty(merchantName1)) {
            showToast("请填写企业名称");
            return;
        }

        if (TextUtils.isEmpty(merchantNum)) {
            showToast("请填写企业代码");
            return;
        }

        if (TextUtils.isEmpty(years)) {
            showToast("请填写经营年限");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            showToast("请填写注册地址");
            return;
        }
        // An address without its province, city and district is rejected even when it is non-empty.
        if (address.split("\\s+").length < 3) {
            showToast("请选择正确的地址");
            return;
        }

        if (TextUtils.isEmpty(link)) {
            showToast("请填写联系人");
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请填写电话");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            showToast("请填写其他联系方式");
            return;
        }
        if (TextUtils.isEmpty(zhekou)) {
            showToast("请填写折扣让利折扣");
            return;
        }
        try {
            // Any number up to 10 passes; text that does not parse gets the same toast as a value
            // above 10.
            if (Double.parseDouble(zhekou) > 10) {
                showToast("请输入正确的折扣");
                return;
            }
        } catch (NumberFormatException e) {
            showToast("请输入正确的折扣");
            return;
        }

        if (TextUtils.isEmpty(categoryId)) {
            showToast("请选择经营行业");
            return;
        }
        if (TextUtils.isEmpty(urlImg)) {
            showToast("请上传商家logo");
            return;
        }

        // Indeterminate and cancelable; dismissed by AddStoreMessageHandler.onFinish.
        dialog = ProgressDialog.show(mContext, "", "正在提交...", true, true);
        RequestParams params = new RequestParams();
        params.put("merchantId", user.getMerchantId());
        params.put("name", merchantName);
        params.put("enterpriseName", merchantName1);
        params.put("code", merchantNum);
        params.put("contactPerson", link);
        // Turns the 10-scale entry back into a fraction, the reverse of loadDate: "5" is sent as
        // "0.5".
        params.put("favorable", (Double.parseDouble(zhekou) / 10) + "");
        params.put("logoImgUrl", urlImg);

        params.put("telephone", phoneNumber);
        params.put("categoryId", categoryId);
        params.put("plantingDuration", years);
        params.put("address", address);
        params.put("otherContacts", email);

        // Both modes send the same parameters and use the same handler; only the endpoint differs.
        if(flag == 0) {
            HttpUtil.post(mContext, "https://merchant.store-portal.example/m-manager//app/merchantApply.do", params, new AddStoreMessageHandler());
        }else{
            HttpUtil.post(mContext, "https://merchant.store-portal.example/m-manager//app/updateMerchant.do", params, new AddStoreMessageHandler());
        }
    }

    /**
     * Treats a reply as a success only when the HTTP status is 200 and the JSON "status" is 0.
     */
    private class AddStoreMessageHandler extends TextHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
            // The library calls onFinish after either onSuccess or onFailure, so the dialog is
            // closed in both cases.
            dialog.dismiss();
        }

        @Override
        public void onSuccess(int status, Header[] arg1, String responseString) {
            if (status == 200) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    int status1 = json.optInt("status");
                    String errMsg = json.optString("errMsg");
                    // A non-zero status shows the server's errMsg and keeps the user on the form.
                    if (status1 != 0) {
                        showToast(errMsg);
                    } else {
                        // Passes the reply to UserUtil.parseUser, then moves on with the same
                        // flag; finish keeps this form out of the back stack.
                        UserUtil.parseUser(responseString);
                        startActivity(new Intent(AddStoreMessageOldActivity.this, AddStoreActivity.class).putExtra("flag", flag));
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged, and the user sees no message.
                    MyLog.e(e.getMessage());
                }
            } else {
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("网络请求失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the address and logo as they were.
        if (requestCode == 1552) {
            if (resultCode == RESULT_OK) {
                addressTxt.setText(data.getStringExtra("address"));
            }
        }else if(requestCode == 13){
            if(resultCode ==RESULT_OK) {
                // The picker puts the cropped file path in the extras under "cropPhoto".
                String path = data.getExtras().getString("cropPhoto");
                loadPicture(path);
            }
        }
    }

    /**
     * Uploads the picked file together with the merchant id; a "status" of 0 stores result.url in
     * urlImg, which submit needs before it will post.
     */
    private void loadPicture(String path) {
        File f = new File(path);
        // A missing or zero-length file stops here, before any dialog or request.
        if (!f.exists() || f.length() <= 0) {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            dialog = ProgressDialog.show(this, "", "图片上传中,请稍后...", true, true);
            RequestParams params = new RequestParams();
            params.put("merchantId", user.getMerchantId());
            params.put("image", f);
            HttpUtil.post(mContext, "https://merchant.store-portal.example/m-manager//app/updateLogo.do", params, new TextHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(int status, Header[] arg1, String responseString) {
                    if (status == 200) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            int errorCode = object.optInt("status");
                            String errStr = object.optString("errMsg");
                            if (errorCode == 0) {
                                Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                JSONObject object1 = object.getJSONObject("result");
                                urlImg = object1.optString("url");
                                touxiangTxt.setText("ok");
                            } else {
                                Toast.makeText(mContext, errStr, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            MyLog.e(e.getMessage());
                        }
                    } else {
                        Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int status, Header[] header, String responseString, Throwable arg3) {
                    Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When flag is 0, leaving means confirming the dialog, which finishes every activity
        // through AppManager; "继续" only closes the dialog.
        if(flag == 0) {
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
        }else{
            finish();
        }
    }

}
