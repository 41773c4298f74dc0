/*
 * The first step of store setup: it collects a logo, a merchant name and a category, then opens
 * AddStoreMessageActivity with them as extras. The "flag" extra is read as in the next step and
 * passed along; only 1 pre-fills the screen from the cached user and loads the current logo with
 * Picasso. The category comes from AddStoreCategoryActivity under request code 2224. A photo
 * picked under code 13 is uploaded at once, and the url it returns becomes the logo sent forward.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.AddStoreCategory;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.photopick.PhotoPickActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddStoreSecondActivity extends BaseActivity implements View.OnClickListener {
    ProgressDialog dialog;
    /**
     * Package-private so the generated ViewBinder can assign these fields directly.
     */
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.name_edt)
    EditText nameEdt;
    @Bind(R.id.type_txt)
    TextView typeTxt;
    @Bind(R.id.submit_btn)
    Button submitBtn;
    private User user;
    private String urlImg;
    /**
     * Set from the cached user or from the category screen's result; the submit check requires it.
     */
    String categoryId;
    int flag;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_second);
        // Must run before initView, which sets listeners on the bound views.
        ButterKnife.bind(this);
        flag = getIntent().getIntExtra("flag", 0);
        initView();
        if(flag == 1){
            setData();
        }
    }

    private void initView(){
        user = MyApplication.getInstance().getUser_2();
        ivLogo.setOnClickListener(this);
        typeTxt.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    private void setData(){
        if(user!=null) {
            nameEdt.setText(user.getMerchantName());
            categoryId =user.getCategoryId()+"";
            typeTxt.setText(user.getCategoryName());
            urlImg = user.getMerchantLogo();
            // The stored logo path is prefixed with ActionURL.URL_IMAGE; the same default image is
            // shown while loading and on error.
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + urlImg).placeholder(R.mipmap.item_default_image).error(R.mipmap.item_default_image).into(ivLogo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_logo:
                Intent intent = new Intent(this, PhotoPickActivity.class);
                intent.putExtra("EXTRA_MODE", 11);
                // Asks the picker for a single photo; the result arrives in onActivityResult under
                // 13.
                intent.putExtra("EXTRA_MAX", 1);
                intent.putExtra("WIDTH_FLAG", 200);
                intent.putExtra("HEIGHT_FLAG", 200);
                startActivityForResult(intent, 13);
                break;
            case R.id.type_txt:
                startActivityForResult(new Intent(this, AddStoreCategoryActivity.class), 2224);
                break;
            case R.id.submit_btn:
                // Checked in order: logo, then name, then category; the first failure shows a
                // toast and stops.
                if (TextUtils.isEmpty(urlImg)) {
                    showToast("请上传商家logo");
                    return;
                }
                if(TextUtils.isEmpty(nameEdt.getText().toString().trim())){
                    showToast("请输入您的商家名称");
                    return;
                }
                if(TextUtils.isEmpty(categoryId)){
                    showToast("请选择经营品类");
                    return;
                }
                // This activity is not finished here, so back from the next screen returns to it.
                startActivity(new Intent(mContext,AddStoreMessageActivity.class).putExtra("name", nameEdt.getText().toString().trim()).putExtra("categoryId", categoryId).putExtra("logo", urlImg).putExtra("flag",flag));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2224){
            if(resultCode == RESULT_OK){
                // The category screen returns an AddStoreCategory as a Serializable extra under
                // "cate".
                AddStoreCategory cate = (AddStoreCategory) data.getSerializableExtra("cate");
                categoryId = cate.getId()+"";
                typeTxt.setText(cate.getText());
            }
        }else if(requestCode == 13){
            if(resultCode ==RESULT_OK) {
                String path = data.getExtras().getString("cropPhoto");
                loadPicture(path);
            }
        }
    }

    /**
     * Checks that the file exists and is non-empty, then uploads it with the merchant id; a
     * "status" of 0 stores result.url in urlImg and shows the new logo.
     */
    private void loadPicture(String path) {
        File f = new File(path);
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
                                Picasso.with(mContext).load(ActionURL.URL_IMAGE + urlImg).placeholder(R.mipmap.item_default_image).error(R.mipmap.item_default_image).into(ivLogo);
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
            // A failure while building or sending the request closes any open dialog and reports
            // the upload as failed.
            MyLog.e(e.getMessage());
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
        }
    }
}
