/*
 * Walks the app's entry flows under Robolectric: splash routing, login, registration with its
 * image and SMS codes, password recovery, and the dashboard as the merchant's status changes. Each
 * screen is built from the intent the previous screen started, and the checks read toasts, view
 * state, shared preferences and the stub backend store. Image and SMS codes are read back from
 * that store, so a test can first send a code it knows is wrong and then the right one. Server
 * replies are waited on with await and awaitHttps.
 */
package com.quavonex.zdbmerchant.activity;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.awaitHttps;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.confirm;
import static com.quavonex.zdbmerchant.AppTestSupport.daysFromNow;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.logIn;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.memberMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.newPhone;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.signUp;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.ui.MainActivity;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.view.dialog.ImgCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stub.backend.Store;

/** Launch, login, sign-up, lost password and the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HubsTest {

    /**
     * Clicks a view and runs the main looper, so the click's handlers and any toast they post have
     * run before the next assert.
     */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the splash screen, advances the main looper's clock by five seconds so its delayed
     * navigation fires, and returns the activity it started. Each call builds a new splash, so
     * repeated calls see the state left by earlier ones.
     */
    static Intent splash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void theSplashRoutesAFirstStartALaterOneAndAnUnfinishedMerchant() {
        backend();
        // The first splash after the backend is set up goes to the guide; the second, with no user
        // logged in, goes to the dashboard, which shows its placeholder (contains_bj) instead of
        // the merchant panel.
        assertEquals(GuideActivity.class.getName(), splash().getComponent().getClassName());
        Intent noUser = splash();
        assertEquals(MyActivity.class.getName(), noUser.getComponent().getClassName());
        MyActivity my = Robolectric.buildActivity(MyActivity.class, noUser).setup().get();
        assertEquals(View.VISIBLE, my.findViewById(R.id.contains_bj).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.contains).getVisibility());

        // Once a merchant whose store setup is unfinished is logged in, the splash routes to the
        // first add-store step.
        loggedInMerchant();
        assertEquals(AddStoreFirstActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void logInWithItsChecksAndTheServersMessage() {
        final String phone = signUp("abc123");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order: an empty account, a password under six characters, a wrong
        // password answered by the server, then the right one, which closes login, opens
        // MainActivity, stores the user and saves the MD5 of the password in the config
        // preferences.
        tap(login, R.id.btn_login);
        assertEquals("请输入账号", latestToast());
        ((EditText) login.findViewById(R.id.et_acount)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc");
        tap(login, R.id.btn_login);
        assertEquals("密码长度不能少于6位", latestToast());
        ((EditText) login.findViewById(R.id.et_pwd)).setText("wrong1");
        tap(login, R.id.btn_login);
        await(() -> "用户名或密码错误".equals(latestToast()));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc123");
        tap(login, R.id.btn_login);
        await(login::isFinishing);
        assertEquals(phone, MyApplication.getInstance().getUser_2().getUsername());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MD5Util.getMD5("abc123"),
                login.getSharedPreferences("config", Context.MODE_PRIVATE).getString("password", ""));
        awaitHttps("login.do");
    }

    /** The image-code dialog shown last (a late reply may have shown another dialog since). */
    static ImgCodeDialog shownImgCodeDialog() {
        ImgCodeDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each matching dialog overwrites last, so later ones replace earlier ones, and the
            // method returns null when none has been shown.
            last = d instanceof ImgCodeDialog ? (ImgCodeDialog) d : last;
        }
        return last;
    }

    /** Opens the image-code dialog from the code button and enters the code the server drew. */
    static void imageCode(Activity screen) {
        tap(screen, R.id.loadcode);
        final ImgCodeDialog dialog = shownImgCodeDialog();
        // The dialog's image id arrives from the server, and the matching code is then looked up
        // in the store. The first entry is picked to differ from it (1111 when the code is 0000,
        // otherwise 0000), so it is always wrong and the error toast must appear.
        await(() -> dialog.getImgId() != null);
        Map<String, Object> image = backend().store.find("imageCode", dialog.getImgId());
        ((EditText) dialog.findViewById(R.id.message)).setText("0000".equals(image.get("code")) ? "1111" : "0000");
        dialog.findViewById(R.id.positiveButton).performClick();
        await(() -> "图片验证码错误".equals(latestToast()));
        // A second dialog is opened so a fresh image is drawn, and its real code is entered; the
        // sent toast confirms the SMS code went out.
        tap(screen, R.id.loadcode);
        final ImgCodeDialog again = shownImgCodeDialog();
        await(() -> again.getImgId() != null);
        ((EditText) again.findViewById(R.id.message)).setText((String) backend().store.find("imageCode", again.getImgId()).get("code"));
        again.findViewById(R.id.positiveButton).performClick();
        await(() -> "已发送".equals(latestToast()));
    }

    @Test
    public void signUpFromTheDashboard() {
        backend();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my, R.id.btn_become);
        Intent start = shadowOf(my).getNextStartedActivity();
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();
        assertEquals("注册", text(register, R.id.titleTxt));
        // The SMS button checks the phone first: empty, then 12345 as a malformed number, and only
        // a new valid number reaches the image-code step.
        tap(register, R.id.loadcode);
        assertEquals("手机号码不能为空", latestToast());
        ((EditText) register.findViewById(R.id.regist_mobile)).setText("12345");
        tap(register, R.id.loadcode);
        assertEquals("手机号码输入错误", latestToast());
        String phone = newPhone();
        ((EditText) register.findViewById(R.id.regist_mobile)).setText(phone);
        imageCode(register);
        // The SMS code is read from the store's smsCodes map, keyed by phone.
        String code = backend().store.smsCodes.get(phone);

        // Submit checks run in order: the code, an empty password, a three-letter password outside
        // the 6-16 letters-and-digits rule, a mismatching confirmation, and the unchecked
        // agreement box.
        tap(register, R.id.submitCode);
        assertEquals("请输入验证码", latestToast());
        ((EditText) register.findViewById(R.id.regist_code)).setText(code);
        tap(register, R.id.submitCode);
        assertEquals("密码不能为空", latestToast());
        ((EditText) register.findViewById(R.id.regist_password)).setText("abc");
        ((EditText) register.findViewById(R.id.regist_repassword)).setText("abc");
        tap(register, R.id.submitCode);
        assertEquals("密码错误，密码是由6-16位大小写字母及数字组成", latestToast());
        ((EditText) register.findViewById(R.id.regist_password)).setText("abc123");
        ((EditText) register.findViewById(R.id.regist_repassword)).setText("abc124");
        tap(register, R.id.submitCode);
        assertEquals("密码和确认密码不一致", latestToast());
        ((EditText) register.findViewById(R.id.regist_repassword)).setText("abc123");
        ((CheckBox) register.findViewById(R.id.xuan_cb)).setChecked(false);
        tap(register, R.id.submitCode);
        assertEquals("请阅读并接受生意宝典用户使用协议", latestToast());

        // The agreement link opens a web screen that loads its text as data; the test waits for
        // that load and looks for the agreement title in it.
        tap(register, R.id.rule);
        Intent rule = shadowOf(register).getNextStartedActivity();
        WebRegisterRuleActivity ruleScreen = Robolectric.buildActivity(WebRegisterRuleActivity.class, rule).setup().get();
        await(() -> shadowOf((android.webkit.WebView) ruleScreen.findViewById(R.id.webView)).getLastLoadData() != null);
        assertTrue(shadowOf((android.webkit.WebView) ruleScreen.findViewById(R.id.webView)).getLastLoadData().data.contains("用户使用协议"));

        ((CheckBox) register.findViewById(R.id.xuan_cb)).setChecked(true);
        // With the box checked, registration succeeds, closes, opens the first add-store step and
        // stores the new user.
        tap(register, R.id.submitCode);
        await(register::isFinishing);
        assertEquals(AddStoreFirstActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, MyApplication.getInstance().getUser_2().getUsername());
        awaitHttps("checkCodeAndRegister.do");
    }

    @Test
    public void findALostPasswordThenOnlyTheNewOneLogsIn() {
        final String phone = signUp("old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.btn_retrievepassword);
        Intent start = shadowOf(login).getNextStartedActivity();
        // The account starts with password old123, and type 2 in the intent puts the registration
        // screen in recovery mode, titled accordingly.
        assertEquals(2, start.getIntExtra("type", 0));
        final RegisterActivity find = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();
        assertEquals("找回密码", text(find, R.id.titleTxt));
        ((EditText) find.findViewById(R.id.regist_mobile)).setText(phone);
        imageCode(find);
        ((EditText) find.findViewById(R.id.regist_code)).setText("000000".equals(backend().store.smsCodes.get(phone)) ? "111111" : "000000");
        tap(find, R.id.submitCode);
        await(() -> "验证码错误".equals(latestToast()));
        ((EditText) find.findViewById(R.id.regist_code)).setText(backend().store.smsCodes.get(phone));
        tap(find, R.id.submitCode);
        // The next screen starts only after the server accepts the code, so the test waits until
        // an intent is queued before taking it.
        await(() -> shadowOf(find).peekNextStartedActivity() != null);
        final SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
        ((EditText) set.findViewById(R.id.regist_pwd)).setText("new123");
        ((EditText) set.findViewById(R.id.regist_repeatpwd)).setText("new124");
        // Mismatched new passwords are refused on the screen. Once they match, the store holds the
        // MD5 of new123, and logIn signs in with it.
        tap(set, R.id.btn_save);
        assertEquals("新密码和重复密码不一致", latestToast());
        ((EditText) set.findViewById(R.id.regist_repeatpwd)).setText("new123");
        tap(set, R.id.btn_save);
        await(() -> "设置成功".equals(latestToast()));
        assertEquals(MD5Util.getMD5("new123"), backend().store.byUsername(phone).passwordMd5);
        logIn(phone, "new123");
    }

    @Test
    public void theDashboardByMerchantStatusWithItsUnseenSales() {
        // The store's account info is edited so the dashboard shows this name, and the 88.5
        // balance formatted as 88.50.
        String phone = memberMerchant(0, 0);
        Store.Account account = backend().store.byUsername(phone);
        account.info.put("merchantName", "老王火锅");
        account.info.put("availableBalance", 88.5);
        account.info.put("merchantIntegral", 12.0);
        // One sale dated today for 30.5 is seeded and is shown as 30.50 in balanceTxt; the test
        // later waits for the store to mark this row seen.
        final Map<String, Object> sale = seed("consumption", "merchantId", merchantId(), "couponsName", "券", "createTime", daysFromNow(0), "actualAmount", 30.5,
                "totalAmount", 30.5, "costPrice", "30.5", "couponsFvalue", "30.5");
        final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        await(() -> "老王火锅".equals(text(my, R.id.tv_productName)) && "30.50".equals(text(my, R.id.balanceTxt)));
        assertEquals("88.50", text(my, R.id.availableBalanceTxt));
        assertEquals(View.VISIBLE, my.findViewById(R.id.contains).getVisibility());
        assertEquals("1", text(my, R.id.red_dot_txt)); // a sale the sales records have not shown yet
        awaitHttps("login.do"); // the approved merchant's automatic login
        tap(my, R.id.notes);
        NoteMainActivity notes = Robolectric.buildActivity(NoteMainActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        tap(notes, R.id.text2); // today's sales
        await(() -> Boolean.TRUE.equals(sale.get("seen")));
        // A fresh dashboard built after the sale is seen loads again, so its red dot is expected
        // hidden.
        final MyActivity seen = Robolectric.buildActivity(MyActivity.class).setup().get();
        await(() -> "30.50".equals(text(seen, R.id.balanceTxt))); // the dashboard has its new userInfo
        assertEquals(View.GONE, seen.findViewById(R.id.red_dot_txt).getVisibility());

        // Status 2 shows the under-review image and status 3 the rejected panel. In both cases the
        // merchant panel is hidden and the notes button shows a status toast instead of opening
        // notes, and for status 3 the review image stays hidden.
        for (int status : new int[]{2, 3}) {
            account.info.put("merchantStatus", status);
            final MyActivity reviewing = Robolectric.buildActivity(MyActivity.class).setup().get();
            final int shown = status == 2 ? R.id.shenghezhong_img : R.id.shengheshibai_rel;
            await(() -> reviewing.findViewById(shown).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, reviewing.findViewById(R.id.contains).getVisibility());
            tap(reviewing, R.id.notes);
            assertEquals(status == 2 ? "商家资料审核中" : "商家审核未通过", latestToast());
            assertEquals(status == 2 ? View.VISIBLE : View.GONE, reviewing.findViewById(R.id.shenghezhong_img).getVisibility());
        }
    }
}
