/*
 * Shows the merchant account screen. On each resume it uses the in-memory user and the "autoLogin"
 * preferences to decide whether to refresh the profile from the server or show the logged-out
 * panel. A successful refresh leads to updateUI, which switches panels by merchant review status
 * and then starts further requests for the credential check, the integral total and today's
 * takings; each request writes its result straight into a view. The integral is drawn as nine
 * odometer-style digit columns that initView builds once and setIntegral slides into place,
 * keeping each column's last offset in indexY.
 */
package com.quavonex.zdbmerchant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.ui.userMsg.UserInfoActivity;
import com.quavonex.zdbmerchant.util.HttpUtil;
import com.quavonex.zdbmerchant.util.MyLog;
import com.quavonex.zdbmerchant.util.UserUtil;
import com.quavonex.zdbmerchant.view.dialog.MyDialog;
import com.quavonex.zdbmerchant.ui.more.update.VersionHelp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every view registered in initView routes its clicks to
 * onClick.
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnBecome;
    private TextView textLogin;
    private ImageView mProductImg;
    private TextView mProductName;
    private TextView availableBalanceTxt;
    private TextView balanceTxt;
    private ImageView grades;//会员
    /**
     * Cached copy of the application's current user, re-read in initView, onResume and updateUI;
     * null means logged out and drives every login check in onClick.
     */
    private User user;
    private RelativeLayout shengheshibaiRel;
    private ImageView shenghezhongImg;
    private LinearLayout contains;
    private RelativeLayout contains_bj;
    private TextView redDotTxt;
    /**
     * Toast text shown for locked entries; updateUI assigns it only for review statuses 2 and 3,
     * otherwise it keeps its previous value, which starts as null.
     */
    String reviewMsg;
    private LinearLayout layout;
    /**
     * Number of digit columns in the integral display; setIntegral shows at most this many digits,
     * so values of one billion or more lose their leading digits.
     */
    int indexCount = 9;
    /**
     * Current vertical translation of each digit column in pixels; each new animation starts from
     * here, so a column rolls from its last digit rather than from the top.
     */
    float[] indexY = new float[indexCount];
    int bgHeight;//每个要显示的数字背景的高。
    int bgWidth;//背景的宽
    int spaceHeight;//显示的行之间的间距。
    float space;//包含之间的间距
    int bgViewTag = 2222;
    private RelativeLayout integralLayout;    //积分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content extend under the status bar; the flag is added before the content view
        // is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_my);
        // Binds the views that onResume and every handler below use, so it must run before
        // onResume.
        initView();
        // Checks for an app update once per creation of the activity, not on every resume.
        VersionHelp vHelp = new VersionHelp(this);
        vHelp.check();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume because the shared user may have changed while this screen was
        // in the background.
        user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            SharedPreferences mPreferences = getSharedPreferences(
                    "autoLogin", MODE_PRIVATE);
            boolean flag = mPreferences.getBoolean("FIRST", true);// 获取是否第一次打开该应用
            boolean auto = mPreferences.getBoolean("AUTO_ISCHECK", true);// 记住密码
            // When FIRST is unset or true, the profile is refreshed once and FIRST is saved as
            // false, so later resumes go through the AUTO_ISCHECK branch.
            if (flag) {
                updateUserInfo();
                SharedPreferences preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("FIRST", false);
                editor.commit();
            } else {
                // Later resumes refresh only if the remember flag is set, and it defaults to true
                // when absent; otherwise the user is discarded both here and in MyApplication and
                // the logged-out panel is shown.
                if (auto) {
                    updateUserInfo();
                } else {
                    MyApplication.getInstance().setUser(null);
                    user = null;
                    contains.setVisibility(View.GONE);
                    contains_bj.setVisibility(View.VISIBLE);
                    shengheshibaiRel.setVisibility(View.GONE);
                    shenghezhongImg.setVisibility(View.GONE);
                }
            }
            MyLog.e("flag==" + mPreferences.getBoolean("FIRST", true) + "            auto== " + mPreferences.getBoolean("AUTO_ISCHECK", true));
        } else {
            redDotTxt.setVisibility(View.GONE);
            contains.setVisibility(View.GONE);
            contains_bj.setVisibility(View.VISIBLE);
            shengheshibaiRel.setVisibility(View.GONE);
            shenghezhongImg.setVisibility(View.GONE);
            integralLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 自动登录
     */
    public void checkLogin() {
        // Called from updateUI for approved merchants; it posts the username and password kept in
        // the "config" preferences and sends empty strings for any value that is not stored.
        RequestParams params = new RequestParams();
        SharedPreferences sp = this.getSharedPreferences("config", MODE_PRIVATE);
        String username = sp.getString("username", "");
        String password = sp.getString("password", "");
        params.put("username", username);
        params.put("password", password);

        MyLog.e("https://merchant.example/m-manager//app/login.do");
        HttpUtil.post(mContext, "https://merchant.example/m-manager//app/login.do", params, new TextHttpResponseHandler() {

            @Override
            public void onFinish() {

                super.onFinish();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                // Only an HTTP 200 body is parsed; other codes, and the empty onFailure, leave the
                // screen unchanged.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int status = jsonObject.optInt("status");// 0成功
                        jsonObject.optString("errMsg");
                        // Any non-zero status is treated as the stored credentials no longer
                        // matching: a dialog tells the merchant, and its button opens
                        // LoginActivity; the current user is not cleared here.
                        if (status != 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("您的账号密码发生了修改，如果不是本人操作，请修改密码");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                }
                            });
                            builder.show();
                        } else {
                            // On success the response is parsed into the user again, but no views
                            // are refreshed from it here.
                            UserUtil.parseUser(str);
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String arg2, Throwable arg3) {

            }
        });
    }

    /**
     * 请求用户信息
     */
    private void updateUserInfo() {
        // Needs a non-null user; it is only reached from onResume after the null check.
        RequestParams params = new RequestParams();
        params.put("userId", user.getUserId());
        MyLog.e("https://merchant.example/m-manager//app/userInfo.do?" + params.toString());
        HttpUtil.post(mContext, "https://merchant.example/m-manager//app/userInfo.do", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int status = jsonObject.optInt("status");// 0成功
                        String errMsg = jsonObject.optString("errMsg");
                        // On status 0 the response is parsed, and updateUI then re-reads the user
                        // from MyApplication rather than from this response.
                        if (status == 0) {
                            UserUtil.parseUser(str);
                            updateUI();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged, so the screen keeps its previous state.
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    private void updateUI() {
        // Re-reads the shared user after parsing, so this field and every later onClick check use
        // the object the application holds.
        user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            // Hidden by default here and shown again below for status 0 and unknown values, which
            // are both handled as not registered.
            contains_bj.setVisibility(View.GONE);
            // 商家状态：0 未注册(提交申请之前),1 审核通过,2 审核中,3 审核未通过
            switch (user.getMerchantStatus()) {
                case 0:
                    contains_bj.setVisibility(View.VISIBLE);
                    shengheshibaiRel.setVisibility(View.GONE);
                    shenghezhongImg.setVisibility(View.GONE);
                    contains.setVisibility(View.GONE);
                    break;
                case 1:
                    shengheshibaiRel.setVisibility(View.GONE);
                    shenghezhongImg.setVisibility(View.GONE);
                    contains.setVisibility(View.VISIBLE);
                    if (user != null) {
                        // Only approved merchants trigger the background credential check.
                        checkLogin();
                    }
                    break;
                case 2:
                    shengheshibaiRel.setVisibility(View.GONE);
                    shenghezhongImg.setVisibility(View.VISIBLE);
                    contains.setVisibility(View.GONE);
                    // This is the text onClick shows when a locked entry is tapped while the
                    // merchant is under review.
                    reviewMsg = "商家资料审核中";
                    break;
                case 3:
                    shengheshibaiRel.setVisibility(View.VISIBLE);
                    shenghezhongImg.setVisibility(View.GONE);
                    contains.setVisibility(View.GONE);
                    reviewMsg = "商家审核未通过";
                    break;
                default:
                    contains_bj.setVisibility(View.VISIBLE);
                    shengheshibaiRel.setVisibility(View.GONE);
                    shenghezhongImg.setVisibility(View.GONE);
                    contains.setVisibility(View.GONE);
                    break;
            }
            // The unread count doubles as the badge text, so 3 shows as "3"; zero hides the badge.
            if (user.getUnreadMerchantConsumptionRecord() != 0) {
                redDotTxt.setVisibility(View.VISIBLE);
                redDotTxt.setText(user.getUnreadMerchantConsumptionRecord() + "");
            } else {
                redDotTxt.setVisibility(View.GONE);
            }
            String name = user.getMerchantName();
            mProductName.setText(name);

            // Two fixed decimals and no grouping: 1234.5 displays as 1234.50.
            DecimalFormat df = new DecimalFormat("0.00");
            availableBalanceTxt.setText(df.format(user.getAvailableBalance()));

            // isMember 1 picks a grade badge and fetches the integral; grades other than 1 to 3
            // leave the previous badge image. isMember 2 shows the regular badge. The integral row
            // is set GONE in both branches, and other isMember values change neither the badge nor
            // the row.
            if (user.getIsMember() == 1) {
                if (user.getGrade() == 1) {
                    grades.setImageResource(R.mipmap.icon_silver_member);
                } else if (user.getGrade() == 2) {
                    grades.setImageResource(R.mipmap.icon_gold_members);
                } else if (user.getGrade() == 3) {
                    grades.setImageResource(R.mipmap.icon_diamond_membership);
                }
                integralLayout.setVisibility(View.GONE);
                loadIntegral();
            } else if (user.getIsMember() == 2) {
                grades.setImageResource(R.mipmap.icon_regular_members);
                integralLayout.setVisibility(View.GONE);
            }
            // Both remaining requests need merchant data, so they start only once the user is
            // known to be non-null.
            setAvatar();
            loadTodayMoney();
        } else {
            contains.setVisibility(View.GONE);
            contains_bj.setVisibility(View.VISIBLE);
            shengheshibaiRel.setVisibility(View.GONE);
            shenghezhongImg.setVisibility(View.GONE);
            integralLayout.setVisibility(View.GONE);
        }
    }

    private void intIntegralView() {
        // Converted from dp once and kept in fields because setIntegral uses bgHeight and space to
        // compute offsets; at density 2 a cell is 60 by 70 pixels.
        bgHeight = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 35);//每个要显示的数字背景的高。
        bgWidth = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 30);//背景的宽
        spaceHeight = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 15);//显示的行之间的间距。
        space = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 1.1f);//包含之间的间距
        // Builds one cell per digit: the cell is the visible window, and its TextView child is the
        // strip that slides behind it.
        for (int i = 0; i < indexCount; i++) {
            FrameLayout child = new FrameLayout(this);
            //背景
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bgWidth, bgHeight);
            params.gravity = Gravity.CENTER;
            child.setVerticalScrollBarEnabled(false);
            child.setBackgroundResource(R.mipmap.icon_empty);
            child.setLayoutParams(params);
            layout.addView(child);
            TextView tvDigit = new TextView(this);
            // The strip is eleven cells tall, one blank row followed by the digits 0 to 9, so row
            // d+1 holds digit d.
            FrameLayout.LayoutParams tvparam = new FrameLayout.LayoutParams(bgWidth, bgHeight * 11);
            tvDigit.setLines(11);
            tvDigit.setTextColor(Color.parseColor("#ce3067"));
            tvDigit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            // The top padding of three gaps and the line spacing line the rows up with the pitch
            // that setIntegral uses for its offsets.
            tvDigit.setPadding(0, 3 * (int) space, 0, 0);//top:包含3个。
            tvDigit.setLineSpacing(spaceHeight, 1);
            tvDigit.setGravity(Gravity.CENTER);
            String ss = "";
            for (int j = 0; j < 10; j++) {
                ss += "\n" + j;
            }
            // The leading space forms the blank first row used for leading zeros, and the loop
            // puts each digit from 0 to 9 on its own line after it.
            tvDigit.setText(" " + ss);
            // The typeface is loaded from assets separately for each column.
            tvDigit.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/red.TTF"));
            tvDigit.setLayoutParams(tvparam);
            // Every column starts at offset 0, showing the blank row.
            indexY[i] = 0;
            child.addView(tvDigit);
        }
    }

    /**
     * 将value转换为px
     *
     * @param unit  1是dp，2是sp..
     */
    public float getRawSize(int unit, float value) {
        // Delegates to TypedValue.applyDimension with the current display metrics; for
        // COMPLEX_UNIT_DIP at density 3, 35 becomes 105 pixels.
        Resources res = getResources();
        return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
    }

    private void loadIntegral() {
        // Posted without parameters; the value is read from result.resultMap.integral in the
        // response.
        HttpUtil.post(mContext, "http://merchant.example/m-manager//app/getGgIntegral.do", null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int status = jsonObject.optInt("status");// 0成功
                        String errMsg = jsonObject.optString("errMsg");
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (status == 0) {
                            // getJSONObject throws if resultMap is missing, which the handler
                            // below only logs; optDouble gives NaN for a missing or non-numeric
                            // integral, and (int) NaN is 0, so every column rolls to blank.
                            JSONObject resultMa = result.getJSONObject("resultMap");
                            double integral = resultMa.optDouble("integral");
                            setIntegral(integral);
                        } else {
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        MyLog.e(e);

                    }
                }
            }
        });
    }

    private void setIntegral(double amount) {
        // The fraction is truncated, so 1205.9 becomes 1205.
        final int integralNum = (int) amount;
        String[] numArray = new String[indexCount];
        // flag becomes true at the first non-zero digit, so zeros before it stay blank and zeros
        // after it are shown.
        boolean flag = false;
        for (int i = 0; i < indexCount; i++) {
            // m walks the place values from 10^8 down to 1; for 1205 the columns become five
            // blanks followed by 1, 2, 0 and 5, and an amount of 0 leaves all nine blank.
            int m = (int) Math.pow(10, indexCount - i - 1);
            int num = integralNum / m % 10;
            if (num == 0) {
                numArray[i] = flag ? "0" : "";
            } else {
                numArray[i] = num + "";
                flag = true;
            }
        }
        for (int i = 0; i < numArray.length; i++) {
            // Relies on intIntegralView having added exactly indexCount cells to layout, in the
            // same left-to-right order as numArray.
            FrameLayout frameLayout = (FrameLayout) layout.getChildAt(i);
            TextView textView = (TextView) frameLayout.getChildAt(0);
            String text = numArray[i];
            float y2 = 0;
            if (text.equals("")) {
                y2 = 0;
            } else {
                int count = Integer.parseInt(text);
                // Moves the strip up so that row count+1 sits in the window: digit 2 gives
                // -3*bgHeight - 2*space, and a blank keeps offset 0.
                y2 = (-bgHeight) * (count + 1) - Integer.parseInt(text) * space;
            }
            // Animates from the column's last resting offset to the new one, then records the new
            // one for the next call.
            final TranslateAnimation transAnim = new TranslateAnimation(0, 0, indexY[i], y2);
            indexY[i] = y2;
            transAnim.setDuration(2000);
            // fillAfter keeps the strip at its end position; without it the digit would snap back
            // to the blank row after two seconds.
            transAnim.setFillAfter(true);
            textView.startAnimation(transAnim);
            transAnim.start();
        }
    }

    /**
     * 加载当日交易额
     */
    private void loadTodayMoney() {
        // Today's date comes from the device clock and time zone and is sent as year-month-day,
        // with two-digit month and day.
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(date);
        RequestParams params = new RequestParams();
        // Requires a non-null user; updateUI calls this only inside its null check.
        params.put("merchantId", user.getMerchantId());
        params.put("time", format);
        MyLog.e("https://merchant.example/m-manager//app/merchantConsumptionRecordSum.do?" + params.toString());
        HttpUtil.post(mContext, "https://merchant.example/m-manager//app/merchantConsumptionRecordSum.do", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                if (statusCode == 200) {

                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int status = jsonObject.optInt("status");// 0成功
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject resultJSONObject = jsonObject.optJSONObject("result");
                            DecimalFormat df = new DecimalFormat("0.00");
                            String ActualAmountSum = resultJSONObject.optString("ActualAmountSum");
                            // A missing or empty ActualAmountSum shows 0.00; otherwise the value
                            // is parsed and formatted to two decimals, and a non-numeric value
                            // throws and is only logged, leaving the previous text in place.
                            if (TextUtils.isEmpty(ActualAmountSum)) {
                                balanceTxt.setText("0.00");
                            } else {
                                balanceTxt.setText(df.format(Double.parseDouble(ActualAmountSum)));
                            }
                        } else {
                            showToast(errMsg);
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
     * 设置头像
     */
    public void setAvatar() {
        // Corner radius of 40dp converted to pixels, for example 120 at density 3.
        int defaultRadius = (int) (40 * getResources().getDisplayMetrics().density);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The current drawable is passed as the loading image, so the previous avatar stays on
        // screen while the new one loads; a failure falls back to the default avatar, and RGB_565
        // uses half the memory per pixel of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(mProductImg.getDrawable())
                .showImageOnFail(R.mipmap.img_default_avatar)
                .resetViewBeforeLoading(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(defaultRadius)).build();
        // The merchant logo path from the user is appended to the image base address.
        imageLoader.displayImage(ActionURL.URL_IMAGE+user.getMerchantLogo(), mProductImg, options);
    }

    private void initView() {
        // Read here as well, although onResume reads the user again before any handler uses it.
        user = MyApplication.getInstance().getUser_2();
        integralLayout = (RelativeLayout) findViewById(R.id.integral_layout);
        layout = (LinearLayout) findViewById(R.id.layout);
        shenghezhongImg = (ImageView) findViewById(R.id.shenghezhong_img);
        shengheshibaiRel = (RelativeLayout) findViewById(R.id.shengheshibai_rel);
        contains = (LinearLayout) findViewById(R.id.contains);
        contains_bj = (RelativeLayout) findViewById(R.id.contains_bj);
        btnBecome = (ImageView) findViewById(R.id.btn_become);
        // Every listener is this activity, so each id registered below needs a case in onClick to
        // do anything.
        btnBecome.setOnClickListener(this);
        textLogin = (TextView) findViewById(R.id.btn_login);
        textLogin.setOnClickListener(this);
        mProductImg = (ImageView) findViewById(R.id.iv_productImg);
        mProductName = (TextView) findViewById(R.id.tv_productName);
        balanceTxt = (TextView) findViewById(R.id.balanceTxt);
        availableBalanceTxt = (TextView) findViewById(R.id.availableBalanceTxt);
        grades = (ImageView) findViewById(R.id.grades);
        redDotTxt = (TextView) findViewById(R.id.red_dot_txt);
        balanceTxt.setOnClickListener(this);
        availableBalanceTxt.setOnClickListener(this);
        findViewById(R.id.ib_message).setOnClickListener(this);
        findViewById(R.id.avatarLayout).setOnClickListener(this);
        findViewById(R.id.notes).setOnClickListener(this);
        findViewById(R.id.validate_fra).setOnClickListener(this);
        findViewById(R.id.tixian_notes).setOnClickListener(this);
        findViewById(R.id.shezhi).setOnClickListener(this);
        findViewById(R.id.erweima).setOnClickListener(this);
        findViewById(R.id.tijiao_txt).setOnClickListener(this);
        findViewById(R.id.replace).setOnClickListener(this);
        findViewById(R.id.coupon).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.transfer).setOnClickListener(this);
        findViewById(R.id.member_center).setOnClickListener(this);

        // Must come after layout is bound, since the digit cells are added to it.
        intIntegralView();
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is made for each click, and each case sets its target class before
        // starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ib_message://消息
                // Most cases follow the same gate: with no user the merchant is asked to log in, a
                // merchant whose status is not 1 sees reviewMsg, and only approved merchants open
                // the screen.
                if (user != null) {
                    intent.setClass(mContext, MessageActivity.class);
                    startActivity(intent);
                } else {
                    showToast("请先登录");
                }
                break;
            // 提交商家资料
            case R.id.tijiao_txt:
                // Submitting merchant details is allowed without any login check.
                intent.setClass(mContext, AddStoreFirstActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            // 编辑头像
            case R.id.avatarLayout:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, UserInfoActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // 当日交易额
            case R.id.balanceTxt:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, AccountDetailTodayActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // 可用额度
            case R.id.availableBalanceTxt:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        // Withdrawal needs a payment password first, so isPaymentCode 0 opens the
                        // password screen with flag 2; with a password, a positive card count
                        // opens withdrawal and otherwise adding a card opens; other isPaymentCode
                        // values do nothing.
                        if (user.getIsPaymentCode() == 0) {
                            startActivity(new Intent(mContext,
                                    ForGetPwdActivity.class).putExtra("flag", 2));
                        } else if (user.getIsPaymentCode() == 1) {
                            if (user.getCardNumber()>0) {
                                startActivity(new Intent(mContext,
                                        WithdrawActivity.class));
                            } else {
                                startActivity(new Intent(mContext,
                                        AddBankCardActivity.class));
                            }
                        }
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // 交易记录
            case R.id.notes:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, NoteMainActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // 验证优惠券
            case R.id.validate_fra:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, ValidateActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // 提现记录
            case R.id.tixian_notes:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, AccountDetailAllActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // 二维码
            case R.id.erweima:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        startActivity(new Intent(mContext, QRCodeActivity.class));
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // 会员中心
            case R.id.member_center:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, MembersLevelActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // 设置
            case R.id.shezhi:
                // Settings opens in either case, and a logged-out caller passes flag 1.
                if (user != null) {
                    startActivity(new Intent(mContext, SetActivity.class));
                } else {
                    startActivity(new Intent(mContext, SetActivity.class).putExtra("flag", 1));
                }

                break;
            //发优惠券
            case R.id.send:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, SendCouponsApplyActivity.class).putExtra("flag", 1);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            //领优惠券
            case R.id.coupon:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, ConsumerCouponsActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            //转增积分
            case R.id.transfer:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, ConsumerIncentivesActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            //收银设备
            case R.id.replace:
                if (user != null) {
                    if (user.getMerchantStatus() == 1) {
                        intent.setClass(mContext, ReplaceActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(reviewMsg);
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            // The register and login entries need no user.
            case R.id.btn_become:
                intent.setClass(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showErWeiMa() {
        // Needs a logged-in user, since it reads the merchant id that is passed to the dialog.
        MyDialog dialog = new MyDialog(this, R.style.MyDialog, user.getMerchantId());
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the inherited exit() instead of the default handling.
        exit();
    }
}
