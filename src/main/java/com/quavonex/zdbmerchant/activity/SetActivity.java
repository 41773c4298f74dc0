/*
 * Merchant settings screen that shows the account name and a rounded avatar, lets the user crop
 * and upload a new logo, and opens the detail, password, card, recharge, help and update screens
 * from public click methods. onCreate binds views, reads the cached user from MyApplication and
 * sets layout visibility from the "flag" extra. onResume reloads the name and avatar each time the
 * screen returns. A logo change runs through udpateAvatar, then onActivityResult with request code
 * 13, then loadPicture. loadPicture posts the file and, on success, redisplays the image and
 * writes the new logo path back into the application's user object.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.ui.more.update.UpdateDialog;
import com.quavonex.zdbmerchant.ui.userMsg.UserInfoActivity;
import com.quavonex.zdbmerchant.util.CommonUtil;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.widget.photopick.ImageInfo;
import com.quavonex.zdbmerchant.widget.photopick.PhotoPickActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置页面-商户信息、登录密码、提现密码、绑定银行卡
 */
public class SetActivity extends BaseActivity {

    /**
     * Screen mode from the "flag" intent extra. A value of 1 hides all seven bound layouts, and
     * any other value, including the default 0, shows them.
     */
    int flag;
    /**
     * User cached once in onCreate. loadPicture reads its merchant id, so an upload uses the user
     * as it was when the screen was created.
     */
    User user;
    private MyApplication instance;

    @Bind(R.id.layout_logo)
    LinearLayout layoutLogo;
    @Bind(R.id.layout_user)
    RelativeLayout layoutUser;

    @Bind(R.id.layout_detail)
    LinearLayout layoutDetail;
    @Bind(R.id.layout_card)
    LinearLayout layoutCard;
    @Bind(R.id.layout_pwd)
    LinearLayout layoutPwd;
    @Bind(R.id.layout_login)
    LinearLayout layoutLogin;
    @Bind(R.id.layout_recharge)
    RelativeLayout layoutRecharge;

    /**
     * Static handle to the live instance. onDestroy clears it only while it still points at this
     * object, so an older instance being destroyed does not wipe a newer one's handle.
     */
    public static SetActivity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        // Must run before the visibility calls below, because it fills the @Bind fields they use.
        ButterKnife.bind(this);
        activityInstance = this;
        instance = MyApplication.getInstance();
        user = instance.getUser_2();

        flag = this.getIntent().getIntExtra("flag", 0);
        if (flag == 1) {

            layoutLogo.setVisibility(View.GONE);
            layoutUser.setVisibility(View.GONE);
            layoutDetail.setVisibility(View.GONE);
            layoutCard.setVisibility(View.GONE);

            layoutPwd.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.GONE);
            layoutRecharge.setVisibility(View.GONE);

        } else {
            layoutLogo.setVisibility(View.VISIBLE);
            layoutUser.setVisibility(View.VISIBLE);
            layoutDetail.setVisibility(View.VISIBLE);
            layoutCard.setVisibility(View.VISIBLE);

            layoutPwd.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.VISIBLE);
            layoutRecharge.setVisibility(View.VISIBLE);
        }

        // These two views are looked up by hand rather than bound, and they must be set here
        // because onResume reads them.
        avatarImage = (ImageView) findViewById(R.id.avatarImage);
        accountTxt = (TextView) findViewById(R.id.accountTxt);
        initVersion();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads the user afresh instead of using the field, so changes made on other screens show
        // on return. With no user, the previous name text stays.
        User user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            accountTxt.setText(user.getUsername());
        }
        setAvatar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    int versionCode = 0;

    /**
     * Shows a fixed version label with a trailing icon: the new-version marker when MyApplication
     * reports an update, otherwise a plain arrow.
     */
    private void initVersion() {
        versionCode = 25;
        TextView version_info = (TextView) this.findViewById(R.id.version_info);
        version_info.setText(new StringBuilder().append("当前版本：").append("3.1.5").toString());
        if (instance.isNewVersion()) {
            version_info.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.new_version), null);

        } else {
            version_info.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_right), null);
        }
    }

    TextView accountTxt;
    ImageView avatarImage;

    private void setAvatar() {
        User user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            // 圆角半径：30dp
            int tx = (int) (mContext.getResources().getDisplayMetrics().density * 30);

            ImageLoader imageLoader = ImageLoader.getInstance();
            // The current drawable stays on screen while loading, so the avatar does not blank
            // between resumes. A failed load falls back to the default avatar. RGB_565 uses two
            // bytes per pixel instead of four.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(avatarImage.getDrawable())
                    .showImageOnFail(R.mipmap.img_default_avatar)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(tx))
                    .build();
            // The stored logo value is relative and is appended to ActionURL.URL_IMAGE.
            imageLoader.displayImage(ActionURL.URL_IMAGE + user.getMerchantLogo(), avatarImage, options);
        }
    }

    /**
     * Opens the photo picker with a 200x200 crop size. Request code 13 must match the check in
     * onActivityResult, or the result is ignored.
     */
    public void udpateAvatar(View v) {
        // 启动裁剪控制面板
        Intent intent = new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MODE", 11);
        intent.putExtra("EXTRA_MAX", 6);
        intent.putExtra("WIDTH_FLAG", 200);
        intent.putExtra("HEIGHT_FLAG", 200);
        startActivityForResult(intent, 13);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // 修改头像
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            String path = data.getExtras().getString("cropPhoto");
            loadPicture(path); // 上传到服务器
        }
    }

    ProgressDialog dialog;

    /**
     * Uploads the cropped image as the multipart field "image" together with the merchant id. A
     * missing or zero-length file only shows a toast and sends nothing.
     */
    private void loadPicture(final String path) {
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            try {
                // The dialog is indeterminate and cancelable. onFinish dismisses it whatever the
                // outcome of the request.
                dialog = ProgressDialog.show(SetActivity.this, "", "图片上传中,请稍后...", true, true);
                RequestParams params = new RequestParams();
                params.put("merchantId", user.getMerchantId());
                params.put("image", file);
                HttpUtil.post(mContext, "https://merchant.example/m-manager//app/updateLogo.do", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        // An HTTP 200 reply still needs status 0 in the JSON body. Any other
                        // status shows the server's errMsg instead.
                        if (arg0 == 200) {
                            try {
                                JSONObject json = new JSONObject(arg2);
                                int status = json.optInt("status");
                                String errMsg = json.optString("errMsg");
                                if (status == 0) {
                                    Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                    // The server returns the new relative logo path under
                                    // result.url. That path is both displayed and saved on the
                                    // user.
                                    String result = json.getJSONObject("result").optString("url");
                                    String newPath = ImageInfo.pathAddPreFix(path);
                                    newPath = newPath.substring(newPath.indexOf("file://") + 7);

                                    // 圆角半径：30dp
                                    int tx = (int) (mContext.getResources().getDisplayMetrics().density * 30);

                                    ImageLoader imageLoader = ImageLoader.getInstance();
                                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .showImageOnLoading(avatarImage.getDrawable())
                                            .resetViewBeforeLoading(true)
                                            .cacheOnDisc(true)
                                            .bitmapConfig(Bitmap.Config.RGB_565)
                                            .considerExifParams(true)
                                            .displayer(new RoundedBitmapDisplayer(tx))
                                            .build();
                                    // Loads the uploaded copy from the server rather than the
                                    // local file, so the view shows what later loads will fetch.
                                    imageLoader.displayImage(ActionURL.URL_IMAGE + result, avatarImage, options);

                                    MyApplication instance = MyApplication.getInstance();
                                    User user = instance.getUser_2();
                                    // Writes the new path into the application user and stores it
                                    // back, so setAvatar on later resumes reads the updated logo.
                                    user.setMerchantLogo(result);
                                    instance.setUser(user);


                                } else {
                                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                // Invalid JSON or a missing result object is only logged. The
                                // dialog still closes in onFinish.
                                MyLog.e(ex.getMessage());
                            }
                        } else {
                            Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and failure, closing the dialog opened in
                        // loadPicture.
                        dialog.dismiss();
                    }
                });

            } catch (Exception e) {
                // Catches failures thrown while building or sending the request. The dialog is
                // closed here because the request may never have started.
                MyLog.e(e.getMessage());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
            }

        } else {

            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 退出登录
     *
     * @param view
     */
    public void logoOut(View view) {

        // Asks for confirmation before logging out. Only the positive button clears stored user
        // data and finishes this screen, while cancel just dismisses the dialog.
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("温馨提示");
        ab.setMessage("您确定退出账号吗？");
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                CommonUtil.clearUserData(mContext);

                SetActivity.this.finish();
            }
        });
        ab.setNegativeButton("取消", null);
        ab.show();
    }

    public void phone(View view) {
        // Each help entry opens WebActivity, passing a title and a page address as extras.
        startActivity(new Intent(mContext, WebActivity.class).putExtra(WebActivity.TITLE, "联系客服").putExtra(WebActivity.URL, "http://merchant.example/m-manager//app/kefu/1.do"));
    }

    public void novice(View view) {
        startActivity(new Intent(mContext, WebActivity.class)
                .putExtra(WebActivity.TITLE, "新手上路")
                .putExtra(WebActivity.URL, "http://merchant.example/m-manager//app/novice.do"));

    }

    public void aboutUs(View view) {
        startActivity(new Intent(mContext, WebActivity.class)
                .putExtra(WebActivity.TITLE, "关于我们")
                .putExtra(WebActivity.URL, "http://merchant.example/m-manager//app/toAboutUs.do"));

    }

    /**
     * 商户详细信息
     */
    public void detailUser(View view) {

        startActivity(new Intent(this, UserInfoActivity.class));

    }

    /**
     * 修改登录密码
     */
    public void updatePwd(View view) {

        startActivity(new Intent(SetActivity.this, PasswordManagerActivity.class));
    }

    public void cardList(View view) {

        startActivity(new Intent(SetActivity.this, CardManagerActivity.class));
    }

    public void update(View view) {
        new UpdateDialog(this).show();
    }

    // 充值
    @OnClick(R.id.layout_recharge)
    public void onClick() {

        // Reached through the debounced listener that the generated binder installs on
        // layout_recharge.
        startActivity(new Intent(this, RechargeActivity.class));
    }
}
