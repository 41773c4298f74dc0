/*
 * Collects a merchant's storefront picture, two shop display pictures, an ID card picture with its
 * number, and a business license picture with its code, then returns them all to the calling
 * screen. Values passed in by the caller prefill the images and text fields. Each picture button
 * opens PhotoPickActivity to get a cropped photo, and onActivityResult passes that file to
 * loadPicture. loadPicture uploads the file and stores the server path for the slot named by type.
 * Submit checks that every value is present before handing everything back with RESULT_OK.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.StringUtils;
import com.quavonex.zdbmerchant.widget.ClearEditText;
import com.quavonex.zdbmerchant.widget.photopick.PhotoPickActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddStoreUpdatePictureActivity extends BaseActivity implements View.OnClickListener {
    // type==1 门面 2 商家展示1 3 商家展示2 4 营业执照 5 身份证
    @Bind(R.id.iv_first)
    ImageView ivFirst;
    @Bind(R.id.btn_first)
    Button btnFirst;
    @Bind(R.id.iv_second)
    ImageView ivSecond;
    @Bind(R.id.btn_second)
    Button btnSecond;
    @Bind(R.id.iv_third)
    ImageView ivThird;
    @Bind(R.id.btn_third)
    Button btnThird;
    @Bind(R.id.submit_btn)
    Button submitBtn;
    @Bind(R.id.idNum)
    ClearEditText idNum;
    @Bind(R.id.iv_idCode)
    ImageView ivIdCode;
    @Bind(R.id.btn_idCode)
    Button btnIdCode;
    @Bind(R.id.merchantNum)
    ClearEditText merchantNum;
    @Bind(R.id.iv_blicense)
    ImageView ivBlicense;
    @Bind(R.id.btn_blicense)
    Button btnBlicense;
    /**
     * The literal keys read in initViews have the same values as these constants, for example
     * "firstImage" equals PIC_MAIN. A caller can therefore pass back a previous result's extras to
     * prefill this screen.
     */
    public static final String FLAG = "flag";
    public static final String PIC_MAIN = "firstImage";
    public static final String PIC_FIRST = "firstProduct";
    public static final String PIC_SECOND = "twoProduct";
    public static final String ID_IMG = "idImg";
    public static final String ID_CODE = "idCode";
    public static final String BLICENSE_IMG = "blicenseImg";
    public static final String BLICENSE_CODE = "blicenseCode";

    /**
     * These hold server-relative image paths and codes. They start as the caller's extras and are
     * replaced by upload responses. idCode and blicenseCode are only used for prefill; submit
     * reads the text fields instead.
     */
    String firstImage, firstProduct, twoProduct, idImg, idCode, blicenseImg, blicenseCode;

    private User user;
    /**
     * Set by onClick before the picker opens and read later in the upload callback, so it ties the
     * uploaded path to the slot whose button was tapped last.
     */
    private int type;

    ProgressDialog dialog;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_picture);
        ButterKnife.bind(this);
        initViews();

    }

    /**
     * Fetches the current user, whose merchant id is sent with every upload, and registers this
     * activity as the click handler for all six buttons.
     */
    private void initViews() {
        user = MyApplication.getInstance().getUser_2();
        btnFirst.setOnClickListener(this);
        btnSecond.setOnClickListener(this);
        btnThird.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        btnBlicense.setOnClickListener(this);
        btnIdCode.setOnClickListener(this);
        // Absent extras come back as null, which TextUtils.isEmpty treats the same as an empty
        // string, so that slot simply keeps its layout image.
        firstImage = getIntent().getStringExtra("firstImage");
        firstProduct = getIntent().getStringExtra("firstProduct");
        twoProduct = getIntent().getStringExtra("twoProduct");
        idImg = getIntent().getStringExtra("idImg");
        idCode = getIntent().getStringExtra("idCode");
        blicenseImg = getIntent().getStringExtra("blicenseImg");
        blicenseCode = getIntent().getStringExtra("blicenseCode");
        // A stored path is appended to ActionURL.URL_IMAGE to form the URL. The slot's default
        // picture is shown while loading and again if the load fails.
        if (!TextUtils.isEmpty(firstImage)) {
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + firstImage)
                    .placeholder(R.mipmap.mendian)
                    .error(R.mipmap.mendian)
                    .into(ivFirst);
        }
        if (!TextUtils.isEmpty(firstProduct)) {
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + firstProduct)
                    .placeholder(R.mipmap.shangdianzhanshi)
                    .error(R.mipmap.shangdianzhanshi)
                    .into(ivSecond);
        }
        if (!TextUtils.isEmpty(twoProduct)) {
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + twoProduct)
                    .placeholder(R.mipmap.shangdianzhanshi)
                    .error(R.mipmap.shangdianzhanshi)
                    .into(ivThird);
        }
        if (!TextUtils.isEmpty(idCode)) {
            idNum.setText(idCode);
        }
        if (!TextUtils.isEmpty(idImg)) {
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + idImg)
                    .placeholder(R.mipmap.img_id_card)
                    .error(R.mipmap.img_id_card)
                    .into(ivIdCode);
        }
        if (!TextUtils.isEmpty(blicenseCode)) {
            merchantNum.setText(blicenseCode);
        }
        if (!TextUtils.isEmpty(blicenseImg)) {
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + blicenseImg)
                    .placeholder(R.mipmap.img_business_license)
                    .error(R.mipmap.img_business_license)
                    .into(ivBlicense);
        }
    }

    /**
     * A fresh picker Intent is built on every click, even for submit, which never uses it.
     */
    @Override
    public void onClick(View v) {
        intent = new Intent(this, PhotoPickActivity.class);
        switch (v.getId()) {
            // Every picture button uses the same mode and request code 13, so onActivityResult
            // cannot tell them apart and relies on type. The license picker asks for 600 wide by
            // 800 high; every other slot asks for 800 by 600.
            case R.id.btn_blicense:
                type = 4;
                intent.putExtra("EXTRA_MODE", 11);
                intent.putExtra("WIDTH_FLAG", 600);
                intent.putExtra("HEIGHT_FLAG", 800);
                startActivityForResult(intent, 13);
                break;
            case R.id.btn_first:
                type = 1;
                intent.putExtra("EXTRA_MODE", 11);
                intent.putExtra("WIDTH_FLAG", 800);
                intent.putExtra("HEIGHT_FLAG", 600);
                startActivityForResult(intent, 13);
                break;
            case R.id.btn_idCode:
                type = 5;
                intent.putExtra("EXTRA_MODE", 11);
                intent.putExtra("WIDTH_FLAG", 800);
                intent.putExtra("HEIGHT_FLAG", 600);
                startActivityForResult(intent, 13);
                break;
            case R.id.btn_second:
                type = 2;
                intent.putExtra("EXTRA_MODE", 11);
                intent.putExtra("WIDTH_FLAG", 800);
                intent.putExtra("HEIGHT_FLAG", 600);
                startActivityForResult(intent, 13);
                break;
            case R.id.btn_third:
                type = 3;
                intent.putExtra("EXTRA_MODE", 11);
                intent.putExtra("WIDTH_FLAG", 800);
                intent.putExtra("HEIGHT_FLAG", 600);
                startActivityForResult(intent, 13);
                break;
            // Checks run in a fixed order and stop at the first failure with a single toast. For
            // example, with the storefront set but only one display picture, the second message
            // shows and nothing is returned.
            case R.id.submit_btn:
                if (TextUtils.isEmpty(firstImage)) {
                    showToast("请上传门面图");
                    return;
                } else if (TextUtils.isEmpty(firstProduct) || TextUtils.isEmpty(twoProduct)) {
                    showToast("请上传两张商店展示图");
                    return;
                } else if (TextUtils.isEmpty(idNum.getText().toString())) {
                    showToast("请输入身份证号码");
                    return;
                } else if (!StringUtils.isIDCard(idNum.getText().toString())) {
                    showToast("请输入正确的身份证号码");
                    return;
                } else if (TextUtils.isEmpty(idImg)) {
                    showToast("请上传身份证正面照");
                    return;
                } else if (TextUtils.isEmpty(merchantNum.getText().toString())) {
                    showToast("请输入企业代码");
                    return;
                } else if (TextUtils.isEmpty(blicenseImg)) {
                    showToast("请上传营业执照");
                    return;
                } else {

                    // The two codes are taken from the current text fields, not from the prefilled
                    // idCode and blicenseCode, so any edits the user made are what get returned.
                    setResult(RESULT_OK, new Intent()
                            .putExtra(PIC_MAIN, firstImage)
                            .putExtra(PIC_FIRST, firstProduct)
                            .putExtra(PIC_SECOND, twoProduct)
                            .putExtra(ID_CODE, idNum.getText().toString())
                            .putExtra(ID_IMG, idImg)
                            .putExtra(BLICENSE_CODE, merchantNum.getText().toString())
                            .putExtra(BLICENSE_IMG, blicenseImg));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 13 triggers an upload. A cancelled pick leaves
        // the slot and type unchanged.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            // The picker returns the cropped file's path under the "cropPhoto" extra.
            String cropPhoto = data.getExtras().getString("cropPhoto");
            //进行上传图片
            loadPicture(cropPhoto);
        }
    }

    /**
     * Uploads one local image and, once the server accepts it, shows it in the slot chosen by type
     * and records the returned path for submit.
     */
    private void loadPicture(String imagePath) {
        File file = new File(imagePath);

        // A missing or zero-length file stops here with a toast, before any dialog is shown or
        // request is sent.
        if (!file.exists() || file.length() <= 0) {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The dialog is indeterminate and cancelable, and onFinish dismisses it whether the
            // request succeeded or failed.
            dialog = ProgressDialog.show(AddStoreUpdatePictureActivity.this, "", "图片上传中,请稍后...", true, true);
            RequestParams params = new RequestParams();
            // The request carries the merchant id from the user loaded in initViews, plus the file
            // itself.
            params.put("merchantId", user.getMerchantId()); //商铺id
            params.put("image", file); //图片
            HttpUtil.post(mContext, ActionURL.PICTURE_UPLOAD1, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Even inside onSuccess the code requires exactly status code 200; any other
                    // code shows the network-failure toast.
                    if (statusCode == 200) {
                        try {
                            JSONObject jo = new JSONObject(responseString);
                            int status = jo.optInt("status");
                            String msg = jo.optString("errMsg");
                            // A JSON status of 0 means the server accepted the image; any other
                            // value shows the server's errMsg. A JSON parse error, or a missing
                            // result object, is logged and no slot changes.
                            if (status == 0) {
                                Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                JSONObject resultObject = jo.getJSONObject("result");
                                String path = resultObject.optString("path");
                                // After an upload the generic item_default_image is used as
                                // placeholder, not the slot's own default. The path is stored in
                                // the field matching type, and a type outside 1 to 5 stores
                                // nothing.
                                if (type == 1) {
                                    Picasso.with(mContext)
                                            .load(ActionURL.URL_IMAGE + path)
                                            .placeholder(R.mipmap.item_default_image)
                                            .error(R.mipmap.item_default_image)
                                            .into(ivFirst);
                                    firstImage = path;
                                } else if (type == 2) {
                                    Picasso.with(mContext)
                                            .load(ActionURL.URL_IMAGE + path)
                                            .placeholder(R.mipmap.item_default_image)
                                            .error(R.mipmap.item_default_image)
                                            .into(ivSecond);
                                    firstProduct = path;
                                } else if (type == 3) {
                                    Picasso.with(mContext)
                                            .load(ActionURL.URL_IMAGE + path)
                                            .placeholder(R.mipmap.item_default_image)
                                            .error(R.mipmap.item_default_image)
                                            .into(ivThird);
                                    twoProduct = path;
                                } else if (type == 4) {
                                    Picasso.with(mContext)
                                            .load(ActionURL.URL_IMAGE + path)
                                            .placeholder(R.mipmap.item_default_image)
                                            .error(R.mipmap.item_default_image)
                                            .into(ivBlicense);
                                    blicenseImg = path;
                                } else if (type == 5) {
                                    Picasso.with(mContext)
                                            .load(ActionURL.URL_IMAGE + path)
                                            .placeholder(R.mipmap.item_default_image)
                                            .error(R.mipmap.item_default_image)
                                            .into(ivIdCode);
                                    idImg = path;
                                }
                            } else {
                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            MyLog.e(e.getMessage());
                        }
                    } else {
                        Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport or non-success HTTP failures only show a toast; the slot keeps its
                    // earlier path, so submit validation still reflects the last successful
                    // upload.
                    Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                }

                // Runs after either onSuccess or onFailure and closes the dialog opened before the
                // request.
                @Override
                public void onFinish() {
                    super.onFinish();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }

}
