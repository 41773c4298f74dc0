/*
 * Collects a merchant's logo, name and business category, then passes them on to
 * AddStoreMessageActivity. The logo is picked and cropped through PhotoPickActivity, uploaded at
 * once with the merchant id, and the server's returned path is kept in urlImg; the category comes
 * back from AddStoreCategoryActivity as an AddStoreCategory. onActivityResult tells the two
 * returns apart by request codes 13 and 2224. When started with flag 1 the fields are prefilled
 * from the stored user, and flag is forwarded so the next screen sees the same mode.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.AddStoreCategory;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.CommonUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.ClearEditText;
import com.quavonex.zdbmerchant.widget.photopick.PhotoPickActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 上传商家头像和基本信息界面
 */
public class AddStoreFirstActivity extends BaseActivity {

    //logo
    @Bind(R.id.iv_logo)
    ImageView ivLogo; //添加商家头像
    @Bind(R.id.submit_btn)
    Button submitBtn;

    /**
     * categoryId stays null until a category is chosen or prefilled, and submit checks it for
     * emptiness.
     */
    String categoryId, name;
    int flag;
    @Bind(R.id.a)
    FrameLayout frameLayout;
    @Bind(R.id.name_edt)
    ClearEditText nameEdt; //商家名称
    @Bind(R.id.type_txt)
    TextView typeTxt; //经营类型
    @Bind(R.id.back_txt)
    ImageButton backTxt;
    /**
     * Holds the server-side logo path, not a local file; it is joined onto ActionURL.URL_IMAGE for
     * display and sent onward as "logo".
     */
    private String urlImg;  //图片url
    ProgressDialog dialog;
    private User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_first);
        ButterKnife.bind(this);

        flag = getIntent().getIntExtra("flag", 0);
        user = MyApplication.getInstance().getUser_2();
        // Login is started but this screen is not finished, so it stays beneath the login screen
        // and onCreate carries on with a null user.
        if (user==null){
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        if (flag == 1) {
            setData();
        }
    }

    private void setData() {

        if (user !=null){
            nameEdt.setText(user.getMerchantName());
            // The id becomes a string by concatenation, e.g. 12 becomes "12", the same form stored
            // when a category is picked.
            categoryId = user.getCategoryId() + "";
            typeTxt.setText(user.getCategoryName());
            urlImg = user.getMerchantLogo();
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + urlImg).placeholder(R.mipmap.item_default_image).error(R.mipmap.item_default_image).into(ivLogo);
        }

    }


    @OnClick({R.id.back_txt, R.id.iv_logo, R.id.type_txt, R.id.submit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:

                // Checks run in the order logo, name, category, and only the first missing one is
                // reported; the name is trimmed, so spaces alone count as empty.
                if (TextUtils.isEmpty(urlImg)) {
                    showToast("请上传商家logo");
                } else if (TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
                    showToast("请输入您的商家名称");
                } else if (TextUtils.isEmpty(categoryId)) {
                    showToast("请选择经营品类");
                } else {
                    startActivity(new Intent(mContext, AddStoreMessageActivity.class)
                            .putExtra("name", nameEdt.getText().toString().trim())
                            .putExtra("categoryId", categoryId)
                            .putExtra("logo", urlImg)
                            .putExtra("flag", flag));
                }

                break;
            case R.id.iv_logo:
                // The picker returns the cropped file path under "cropPhoto" with request code 13,
                // which onActivityResult passes to loadPicture.
                Intent intent2 = new Intent(this, PhotoPickActivity.class);
                intent2.putExtra("EXTRA_MODE", 11);
                intent2.putExtra("EXTRA_MAX", 1);
                intent2.putExtra("WIDTH_FLAG", 200);
                intent2.putExtra("HEIGHT_FLAG", 200);
                startActivityForResult(intent2,13);
                break;

            case R.id.type_txt: //选择类别
                Intent intent = new Intent(this, AddStoreCategoryActivity.class);
                startActivityForResult(intent, 2224);
                break;

            case R.id.back_txt:
                // Going back clears the saved user data and opens MyActivity instead of returning
                // to the previous screen.
                CommonUtil.clearUserData(mContext);
                startActivity(new Intent(mContext, MyActivity.class));
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2224 && resultCode == RESULT_OK) { //接收分类的回调
            // The category picker sets RESULT_OK only together with a "cate" extra; its id and
            // label replace any earlier choice.
            AddStoreCategory cate = (AddStoreCategory) data.getSerializableExtra("cate");
            categoryId = cate.getId() + "";
            typeTxt.setText(cate.getText());
        }else if (requestCode == 13 && resultCode == RESULT_OK) {  //图片上传
            String filePath = data.getExtras().getString("cropPhoto");
            loadPicture(filePath);
        }
    }


    private void loadPicture(String filePath) {
        final File file = new File(filePath);
        // Missing or zero-length files are rejected with a toast before any dialog is shown or
        // request sent.
        if (file.exists() && file.length() > 0) {

            try {
                // The dialog is indeterminate and cancelable, so the user can dismiss it while the
                // upload keeps running.
                dialog = ProgressDialog.show(this, "", "图片上传中,请稍后...", true, true);
                RequestParams params = new RequestParams();
                params.put("merchantId", user.getMerchantId());
                // Adding a File to RequestParams can throw FileNotFoundException, which lands in
                // the catch below.
                params.put("image", file);
                MyLog.e("https://merchant.example/m-manager//app/updateLogo.do?" + params.toString());
                HttpUtil.post(mContext, "https://merchant.example/m-manager//app/updateLogo.do", params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (statusCode == 200) {

                            try {
                                JSONObject json = new JSONObject(responseString);
                                int status = json.optInt("status");
                                String errMsg = json.optString("errMsg");
                                // On status 0 the returned result.url replaces urlImg, so submit
                                // sends the new path; otherwise the server's errMsg is shown and
                                // urlImg keeps its old value.
                                if (status == 0) {
                                    Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                    JSONObject json2 = json.getJSONObject("result");
                                    urlImg = json2.optString("url");
                                    Picasso.with(mContext).load(ActionURL.URL_IMAGE + urlImg).placeholder(R.mipmap.item_default_image).error(R.mipmap.item_default_image).into(ivLogo);
                                } else {
                                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                MyLog.e(e.getMessage());
                            }

                        } else {
                            Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
                        }
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after either onSuccess or onFailure, so the dialog closes
                        // on both outcomes.
                        dialog.dismiss();
                    }
                });

            } catch (Exception e) {
                // The exception can occur before the dialog is shown, so it is dismissed only if
                // it exists.
                if (dialog != null) {
                    dialog.dismiss();
                }
                MyLog.e(e.getMessage());
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
        }
    }


}
