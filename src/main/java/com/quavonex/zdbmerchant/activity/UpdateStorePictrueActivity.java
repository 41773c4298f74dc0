/*
 * Replaces one store picture. The "name" extra picks which picture it is and sets the title, the
 * guidance text and the current image loaded with Picasso. Submit opens PhotoPickActivity with
 * request code 13. The returned cropped file is posted with the merchant id. On status 0 the local
 * file is shown, the server path is returned as the "imageURL" result and the activity finishes.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.photopick.ImageInfo;
import com.quavonex.zdbmerchant.widget.photopick.ImageLoad;
import com.quavonex.zdbmerchant.widget.photopick.PhotoPickActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateStorePictrueActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 图片类型
     */
    private int type;

    /**
     * The info text keeps its layout value when type is unknown, because only the known cases set
     * it.
     */
    private TextView titleTxt;
    private TextView infoTxt;
    private ImageView pic;

    private User user;

    ProgressDialog dialog;

    /**
     * Same text as the extra key read for the picture type.
     */
    public static final String NAME="name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_store_pic);
        initViews();
    }

    private void initViews() {
        user = MyApplication.getInstance().getUser_2();
        titleTxt = (TextView) findViewById(R.id.title_txt);
        infoTxt = (TextView) findViewById(R.id.info_txt);
        pic = (ImageView) findViewById(R.id.pic);

        findViewById(R.id.submit_btn).setOnClickListener(this);

        // Defaults to -1 when the extra is absent. That falls to the default branch, which sets
        // only the title and loads no image.
        type = getIntent().getIntExtra("name", -1);
        String picURL = getIntent().getStringExtra("pic");
        switch (type) {
            case 0:
                titleTxt.setText("门店首图");
                infoTxt.setText("请上传清晰的门店招牌图片，招牌要与商家\n名称一致，不能有水印，地址，电话等在图上，\n不要上传效果图或PS图等非真实图片");
                // The placeholder and the error image are the same drawable, so both a missing and
                // a failed picture show the default for that slot.
                Picasso.with(mContext).load(ActionURL.URL_IMAGE+picURL).placeholder(R.mipmap.update_mian_pic).error(R.mipmap.update_mian_pic).into(pic);
                break;
            case 1:
                titleTxt.setText("名品图1");
                infoTxt.setText("请上传清晰的名品图片，图片要求无水印");
                Picasso.with(mContext).load(ActionURL.URL_IMAGE+picURL).placeholder(R.mipmap.update_pro_pic1).error(R.mipmap.update_pro_pic1).into(pic);
                break;
            case 2:
                titleTxt.setText("名品图2");
                infoTxt.setText("请上传清晰的名品图片，图片要求无水印");
                Picasso.with(mContext).load(ActionURL.URL_IMAGE+picURL).placeholder(R.mipmap.update_pro_pic2).error(R.mipmap.update_pro_pic2).into(pic);
                break;
            default:
                titleTxt.setText("上传图片");

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                Intent intent = new Intent(UpdateStorePictrueActivity.this, PhotoPickActivity.class);
                intent.putExtra("EXTRA_MODE", 11);
                intent.putExtra("EXTRA_MAX", 6);
                intent.putExtra("WIDTH_FLAG", 480);
                intent.putExtra("HEIGHT_FLAG", 481);
                // Request code 13 is the value onActivityResult matches to pick up the cropped
                // file.
                startActivityForResult(intent, 13);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 13:
                // Only an OK result is used; the file path comes from the "cropPhoto" extra of the
                // returned data.
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String filePath = extras.getString("cropPhoto");
                    loadPicture(filePath);
                }
                break;
        }
    }

    /**
     * 上传图片
     *
     * @param filePath 文件路径
     */
    private void loadPicture(final String filePath) {

        File file = new File(filePath);
        // Uploads only an existing, non-empty file; anything else gets the file-missing toast and
        // no request.
        if(file.exists()&&file.length()>0){
            try {
                /** 加载框 */
                dialog = ProgressDialog.show(this, "", "图片上传中,请稍后...", true, true);
                RequestParams prarms = new RequestParams();
                prarms.put("merchantId", user.getMerchantId());
                // RequestParams.put with a File declares FileNotFoundException, which is why this
                // block sits in a try; the file is sent as a multipart part.
                prarms.put("image", file);
                HttpUtil.post(mContext, ActionURL.PICTURE_UPLOAD1, prarms, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                int status = jsonObject.optInt("status");
                                String errMsg = jsonObject.optString("errMsg");
                                if (status == 0) {
                                    Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                    // getJSONObject throws when "result" is missing. The catch
                                    // below then logs it, and no result is set, so the activity
                                    // stays open.
                                    String imgurl = jsonObject.getJSONObject("result").optString("path");
                                    String data = ImageInfo.pathAddPreFix(filePath);
                                    data = data.substring(data.indexOf("file://") + 7);
                                    // Shows the local file in the image view at the view's current
                                    // size.
                                    ImageLoad.getInstance().load(data, pic, pic.getWidth(), pic.getHeight());

                                    // The caller receives the server path from the response, not
                                    // the local file path.
                                    setResult(RESULT_OK, new Intent().putExtra("imageURL", imgurl));
                                    finish();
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
                        // Runs after success or failure alike, so the upload dialog is always
                        // dismissed.
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
            }
        }else {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
        }
    }
}
