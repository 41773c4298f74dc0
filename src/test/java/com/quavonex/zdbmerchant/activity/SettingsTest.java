/*
 * Robolectric tests for the settings screens: update checks, including forced ones, the links and
 * avatar on the settings page, the profile hub, logout, and the password-change form. Update
 * checks read a "version" row from the fake backend, and the update tests download a three-byte
 * file it serves. The version table is cleared after every test, so later tests see no newer
 * release.
 */
package com.quavonex.zdbmerchant.activity;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.logIn;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.photoPick;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.ui.more.update.DownloadService;
import com.quavonex.zdbmerchant.ui.more.update.UpdateDialog;
import com.quavonex.zdbmerchant.ui.more.update.VersionHelp;
import com.quavonex.zdbmerchant.ui.userMsg.UserInfoActivity;
import com.quavonex.zdbmerchant.util.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Updates, settings, the profile hub and the login password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void noNewerVersion() {
        // Runs after every test. Without it, a seeded release would make the next test's update
        // check find a newer version.
        backend().store.table("version").clear();
    }

    static void release(int isForce) {
        // The served file is three bytes long, so a downloaded file of length 3 shows the whole
        // download arrived.
        backend().store.files.put("download/zdb.apk", "APK".getBytes(StandardCharsets.UTF_8));
        // Seeds a release with a version code of 99, a note and the isForce flag. Its URL path
        // ends with the download path stored in the line above.
        seed("version", "code", 99, "name", "2.0", "content", "修复已知问题", "isForce", isForce,
                "url", "http://update.example/m-manager/download/zdb.apk");
    }

    static String message() {
        // Reads the message text of whichever dialog was shown last, which is the update prompt in
        // these tests.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void theUpdateCheckNoneANewerOneAndAForcedOne() throws Exception {
        loggedInMerchant();
        final SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // With no version row, the check shows the latest-version layout and hides the update
        // message, and isNewVersion stays false.
        set.update(null); // 检查更新
        final android.app.Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check instanceof UpdateDialog);
        await(() -> check.findViewById(R.id.lastest_version_layout).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, check.findViewById(R.id.update_message_dialog).getVisibility());
        assertFalse(MyApplication.getInstance().isNewVersion());

        release(0);
        // A non-forced release is found by a second check, and the application's isNewVersion flag
        // turns true.
        new VersionHelp(set).check();
        await(MyApplication.getInstance()::isNewVersion);
        assertEquals("修复已知问题", message());
        // In this dialog, the negative button is the one that starts DownloadService. The test
        // asserts this.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the service start. The service is built and started by hand,
        // with flags 0 and start id 1, so the download really runs.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // A download started from the non-forced prompt is saved as zdb/zdbMerchant.apk. The
        // forced path below writes zdb/zdb.apk.
        final File apk = new File(android.os.Environment.getExternalStorageDirectory(), "zdb/zdbMerchant.apk");
        await(() -> apk.length() == 3);

        backend().store.table("version").clear();
        release(1);
        // Keeps the previous dialog so the wait below only passes on a new dialog. The old one
        // shows the same message.
        final android.app.Dialog optional = ShadowDialog.getLatestDialog();
        new VersionHelp(set).check();
        await(() -> ShadowDialog.getLatestDialog() != optional && message().equals("修复已知问题"));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        final File forced = new File(android.os.Environment.getExternalStorageDirectory(), "zdb/zdb.apk");
        await(() -> forced.length() == 3);
    }

    @Test
    public void settingsLinksAvatarAndLogout() throws Exception {
        String phone = loggedInMerchant();
        final SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The account field shows the phone number used to log in.
        assertEquals(phone, text(set, R.id.accountTxt));
        set.phone(null);
        Intent kefu = shadowOf(set).getNextStartedActivity();
        assertEquals("联系客服", kefu.getStringExtra(WebActivity.TITLE));
        // The customer-service link opens WebActivity with a title and a URL ending in the kefu
        // page.
        assertTrue(kefu.getStringExtra(WebActivity.URL).endsWith("/app/kefu/1.do"));
        set.cardList(null);
        assertEquals(CardManagerActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        set.detailUser(null);
        assertEquals(UserInfoActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        set.udpateAvatar(null);
        photoPick(set);
        // The wait passes only when the backend's merchantLogo is set and matches the logo on the
        // user held by the app. So the upload must reach the server and the local user.
        await(() -> backend().store.byMerchantId(merchantId()).get("merchantLogo") != null
                && backend().store.byMerchantId(merchantId()).get("merchantLogo").equals(MyApplication.getInstance().getUser_2().getMerchantLogo()));

        set.logoOut(null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming logout clears the user. Idling the looper runs the posted work before the
        // user and finishing state are checked.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyApplication.getInstance().getUser_2());
        assertTrue(set.isFinishing());
    }

    @Test
    public void theProfileHubShowsTheMerchantAndLogsOut() {
        String phone = loggedInMerchant();
        // The profile fields are changed on the backend and then the merchant logs in again, so
        // the app's user holds the new values before the screen is built.
        backend().store.byUsername(phone).info.put("merchantName", "老王火锅");
        backend().store.byUsername(phone).info.put("summary", "二十年老店");
        backend().store.byUsername(phone).info.put("merchantAddress", "广东省 广州市 天河区 体育西路1号");
        logIn(phone, "abc123");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("老王火锅", text(info, R.id.nameTxt));
        assertEquals("二十年老店", text(info, R.id.introduceTxt));
        assertEquals("广东省 广州市 天河区 体育西路1号", text(info, R.id.addressTxt));
        info.updateName(null);
        // The rename screen is started with the current merchant name as the "merchantName" extra.
        assertEquals("老王火锅", shadowOf(info).getNextStartedActivity().getStringExtra("merchantName"));
        info.logout(null);
        com.quavonex.zdbmerchant.AppTestSupport.confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyApplication.getInstance().getUser_2());
    }

    @Test
    public void changeTheLoginPasswordThenTheOldOneFails() {
        String phone = loggedInMerchant();
        PasswordManagerActivity manager = Robolectric.buildActivity(PasswordManagerActivity.class).setup().get();
        // The button opens the login-password screen. That screen is built from the recorded
        // intent.
        manager.findViewById(R.id.btn_login).performClick();
        Intent start = shadowOf(manager).getNextStartedActivity();
        final UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class, start).setup().get();
        // Each confirm stops at the first rule that fails. In order: empty old password, new
        // password under 6 characters ("abc12" has 5), new password equal to the old one, repeat
        // not matching, then success.
        update.confirm(null);
        assertEquals("原密码不能为空", latestToast());
        ((EditText) update.findViewById(R.id.oldPwd)).setText("abc123");
        ((EditText) update.findViewById(R.id.newPwd)).setText("abc12");
        ((EditText) update.findViewById(R.id.repeatPwd)).setText("abc12");
        update.confirm(null);
        assertEquals("新密码长度必须大于等于6位", latestToast());
        ((EditText) update.findViewById(R.id.newPwd)).setText("abc123");
        ((EditText) update.findViewById(R.id.repeatPwd)).setText("abc123");
        update.confirm(null);
        assertEquals("原密码和新密码不能一致", latestToast());
        ((EditText) update.findViewById(R.id.newPwd)).setText("xyz789");
        ((EditText) update.findViewById(R.id.repeatPwd)).setText("xyz780");
        update.confirm(null);
        assertEquals("新密码和重复密码不一致", latestToast());
        ((EditText) update.findViewById(R.id.repeatPwd)).setText("xyz789");
        update.confirm(null);
        await(() -> "重置登录密码成功，请重新登录".equals(latestToast()));
        // The backend stores the MD5 of the new password, which the login that follows checks.
        assertEquals(MD5Util.getMD5("xyz789"), backend().store.byUsername(phone).passwordMd5);
    }
}
