/*
 * Shows the logged-in merchant's profile and lets the merchant replace the logo or log out. Views
 * are bound once in onCreate, and onResume refills every text field and the avatar from the
 * application's user each time the screen returns, so changes made elsewhere appear. A logo change
 * runs in order: udpateAvatar opens the photo picker with request code 13, onActivityResult takes
 * the cropped file path, and loadPicture uploads it. On server status 0 the local file is shown at
 * once and the returned url is written back into the application's user. The user field is read
 * once at creation and only supplies the merchant id for the upload.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.quavonex.zdbmerchant.model.Category;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.util.CommonUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.photopick.ImageInfo;
import com.quavonex.zdbmerchant.widget.photopick.ImageLoad;
import com.quavonex.zdbmerchant.widget.photopick.PhotoPickActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    private ImageView avatarImage;
    private TextView nameTxt;
    private TextView accountTxt;
    private TextView phoneTxt;
    private TextView categoryTxt;
    private TextView introduceTxt;
    private TextView addressTxt;
    private List<Category> categoryList = new ArrayList<>();
    protected String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
    }
    private User user;
    private void initView() {
        // Snapshot taken at creation. loadPicture reads the merchant id from it, while onResume
        // and setAvatar re-read the application's user each time.
        user= MyApplication.getInstance().getUser_2();
        avatarImage = (ImageView) findViewById(R.id.avatarImage);
        nameTxt = (TextView) findViewById(R.id.nameTxt);
        accountTxt = (TextView) findViewById(R.id.accountTxt);
        phoneTxt = (TextView) findViewById(R.id.phoneTxt);
        categoryTxt = (TextView) findViewById(R.id.categoryTxt);
        introduceTxt = (TextView) findViewById(R.id.introduceTxt);
        addressTxt = (TextView) findViewById(R.id.addressTxt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read afresh on every resume, so a logo url stored after an upload or other profile edits
        // show when the screen comes back.
        User user = MyApplication.getInstance().getUser_2();
        nameTxt.setText(user.getMerchantName());
        accountTxt.setText(user.getUsername());
        setAvatar();
        phoneTxt.setText(user.getTelephone());
        // A category id of 0 shows the fixed "all categories" label instead of a category name.
        if (user.getCategoryId() == 0) {
            categoryTxt.setText("全部分类");
        } else {
            categoryTxt.setText(user.getCategoryName());
        }
        introduceTxt.setText(user.getSummary());
        addressTxt.setText(user.getMerchantAddress());
    }

    /**
     * 加载头像
     */
    private void setAvatar() {
        User user = MyApplication.getInstance().getUser_2();
        // Corner radius of 30dp converted to pixels. For example, a density of 2.0 gives 60 px,
        // which is passed to RoundedBitmapDisplayer.
        int with = (int) (30 * mContext.getResources().getDisplayMetrics().density);
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(avatarImage.getDrawable())
                .showImageOnFail(R.mipmap.img_default_avatar)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(with)).build();

        // The full address is the image base url followed by the stored logo path. If loading
        // fails, the default avatar resource is shown instead.
        imageLoader.displayImage(ActionURL.URL_IMAGE + user.getMerchantLogo(), avatarImage, options);
    }


    /**
     * 退出登录
     */
    public void logout(View view) {
        // Asks for confirmation first. Only the positive button clears the stored user data and
        // closes the screen; the negative button has no listener and just dismisses the dialog.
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
        builder.setNegativeButton("取消",  null);
        builder.show();
    }

    /**
     * 修改头像
     */
    public void udpateAvatar(View view) {
        // The extras are handed to the picker as given. Request code 13 must match the check in
        // onActivityResult, or the chosen photo is ignored.
        Intent intent=new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MODE", 11);
        intent.putExtra("EXTRA_MAX",6);
        intent.putExtra("WIDTH_FLAG",200);
        intent.putExtra("HEIGHT_FLAG",200);
        startActivityForResult(intent,13);
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return for request 13; cancelled picks and other requests do
        // nothing.
        if (resultCode == RESULT_OK && requestCode == 13) {
            Bundle bundle = data.getExtras();
            // The picker returns the local path of the cropped image under the "cropPhoto" key.
            String path = bundle.getString("cropPhoto");
            loadPicture(path);
        }
    }

    ProgressDialog dialog ;
    private void loadPicture(final String path) {
        File imageFile = new File(path);
        // A missing or zero-length file shows a "file does not exist" toast and sends no request.
        if (imageFile.exists()&&imageFile.length()>0) {
            try {
                // A cancelable progress dialog. It is kept in a field so that onFinish, which runs
                // after both success and failure, can dismiss it.
                dialog= ProgressDialog.show(this, "", "图片上传中,请稍后...", true, true);
                RequestParams params=new RequestParams();
                // The merchant id comes from the user snapshot taken in initView; the image file
                // is sent as a multipart part.
                params.put("merchantId",user.getMerchantId());
                params.put("image", imageFile);
                HttpUtil.post(mContext, "https://merchant.example/m-manager//app/updateLogo.do", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(mContext,"上传失败",Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Only HTTP 200 is parsed; any other code on the success path shows a
                        // network-failure toast.
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                int status = jsonObject.optInt("status");
                                String errMsg = jsonObject.optString("errMsg");
                                // Status 0 means the upload was accepted. Any other status shows
                                // the server's errMsg.
                                if(status==0) {
                                    Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                    // getJSONObject throws if "result" is missing. The catch below
                                    // only logs it, after the success toast has already shown.
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    String url = result.optString("url");
                                    String canonicalPath = ImageInfo.pathAddPreFix(path);
                                    int startIndex = canonicalPath.indexOf("file://")+"file://".length();
                                    String rightPath = canonicalPath.substring(startIndex);
                                    // Shows the local cropped file straight away at the view's
                                    // current size instead of downloading the new logo.
                                    ImageLoad.getInstance().load(rightPath,avatarImage,avatarImage.getWidth(),avatarImage.getHeight());
                                    MyApplication appInstance = MyApplication.getInstance();
                                    // Stores the server's url as the logo in the application's
                                    // user, so later calls to onResume and setAvatar load it from
                                    // the image server.
                                    User user = appInstance.getUser_2();
                                    user.setMerchantLogo(url);
                                    appInstance.setUser(user);
                                }else{
                                    Toast.makeText(mContext,errMsg,Toast.LENGTH_LONG).show();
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
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
            }
        }else{
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
        }
    }
}
