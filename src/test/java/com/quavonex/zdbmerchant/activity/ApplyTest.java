/*
 * Drives the merchant application screens the way a user would. The tests tap views, type text,
 * run each screen a parent starts for a result and hand its result back, and answer photo picks
 * through AppTestSupport. The first test presses submit too early at each step to check the toast
 * naming the next missing field, then fills that field. At the end it checks the backend account,
 * the stored user and that the ID number never reached the log. The second test seeds a complete
 * application in status 3, edits two fields and resubmits it.
 */
package com.quavonex.zdbmerchant.activity;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.awaitHttps;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.logIn;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.photoPick;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stub.backend.Store;

/** Applying as a merchant through AddStoreFirstActivity and AddStoreMessageActivity, and editing it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    /**
     * The main looper is idled after the click, so toasts and started activities are visible to
     * the next assertion.
     */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the screen that host started for a result and hands its result back. */
    static <T extends Activity> T forResult(Activity host, Class<T> type) {
        // This checks that the next screen host started for a result has the expected type. It
        // builds that screen from the same intent, so the extras host put there reach it.
        ShadowActivity.IntentForResult start = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(type.getName(), start.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, start.intent).setup().get();
    }

    static void handBack(Activity host, Activity result) {
        // result.getIntent() is the intent host started, and Robolectric uses it to find the
        // request code host used.
        shadowOf(host).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void upload(Activity screen, int button) throws IOException {
        // The reset stops an earlier 上传成功 toast from ending the wait below.
        ShadowToast.reset();
        tap(screen, button);
        photoPick(screen);
        // The success toast comes after the upload's network reply, so it is awaited rather than
        // asserted directly.
        await(() -> "上传成功".equals(latestToast()));
    }

    @Test
    public void applyFromTheFirstScreenToTheReview() throws IOException {
        String phone = loggedInMerchant();
        Store.Account account = backend().store.byUsername(phone);
        AddStoreFirstActivity first = Robolectric.buildActivity(AddStoreFirstActivity.class).setup().get();
        // The screen's validation order: each pass presses submit, expects the next missing
        // field's toast, then supplies that field. The category is picked after the loop.
        String[] messages = {"请上传商家logo", "请输入您的商家名称", "请选择经营品类"};
        for (String message : messages) {
            tap(first, R.id.submit_btn);
            assertEquals(message, latestToast());
            if (message.equals(messages[0])) {
                upload(first, R.id.iv_logo);
                // The logo upload is stored on the account right away, before the form is
                // submitted.
                assertTrue(account.str("merchantLogo").startsWith("upload/"));
            } else if (message.equals(messages[1])) {
                type(first, R.id.name_edt, "老街面馆");
            }
        }
        tap(first, R.id.type_txt);
        AddStoreCategoryActivity category = forResult(first, AddStoreCategoryActivity.class);
        GridView grid = (GridView) category.findViewById(R.id.gridView_listView);
        // The category grid fills from a network reply, so the test waits for its three items
        // before clicking the first.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        handBack(first, category);
        tap(first, R.id.submit_btn);
        // A valid first screen starts the message screen with a plain startActivity, not for a
        // result.
        Intent toMessage = shadowOf(first).getNextStartedActivity();
        AddStoreMessageActivity message = Robolectric.buildActivity(AddStoreMessageActivity.class, toMessage).setup().get();
        assertEquals(phone, text(message, R.id.merchant_phone));

        // Each row gives the field's id name, the toast shown while that field is empty, and the
        // value to type.
        String[][] checks = {{"phoneNumberEdt", "请填写客服热线", "020-88886666"}, {"linkEdt", "请填写客服专员名字", "李四"},
                {"email_edt", "请填写用户留言", "欢迎留言"}};
        for (String[] c : checks) {
            tap(message, R.id.submit);
            assertEquals(c[1], latestToast());
            // The id is looked up from its resource name through the application's resources.
            type(message, RuntimeEnvironment.getApplication().getResources().getIdentifier(c[0], "id", RuntimeEnvironment.getApplication().getPackageName()), c[2]);
        }
        tap(message, R.id.submit);
        // The enterprise code is the next thing missing. It is entered on the pictures screen.
        assertEquals("请填写企业代码", latestToast());

        tap(message, R.id.touxiang_txt);
        AddStoreUpdatePictureActivity pictures = forResult(message, AddStoreUpdatePictureActivity.class);
        // Each upload goes through a full photo pick and waits for its own success toast.
        for (int button : new int[]{R.id.btn_first, R.id.btn_second, R.id.btn_third, R.id.btn_idCode, R.id.btn_blicense}) {
            upload(pictures, button);
        }
        type(pictures, R.id.idNum, "11010519491231002X");
        type(pictures, R.id.merchantNum, "91440101MA5C");
        tap(pictures, R.id.submit_btn);
        handBack(message, pictures);
        assertEquals("已上传", text(message, R.id.touxiang_txt));

        tap(message, R.id.submit);
        assertEquals("请填写注册地址", latestToast());
        // Tapping the map marker before choosing an area only shows a toast.
        tap(message, R.id.addressdingwei);
        assertEquals("请选择省-市-区", latestToast());
        tap(message, R.id.addressTxt);
        // The area picker is a popup window. Clicking the second child of its first child sets the
        // area text checked next.
        ViewGroup area = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) area.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("广东省 广州市 越秀区", text(message, R.id.addressTxt).trim());
        tap(message, R.id.submit);
        assertEquals("请填写详细地址", latestToast());
        type(message, R.id.addressEdt, "北京路1号");
        tap(message, R.id.addressdingwei);
        // The map screen is submitted with its defaults; its result marks the address as placed.
        AddStoreMapMarkerActivity map = forResult(message, AddStoreMapMarkerActivity.class);
        tap(map, R.id.submit_txt);
        handBack(message, map);
        assertEquals("已添加地图标记", text(message, R.id.addressdingwei));

        tap(message, R.id.submit);
        // From here, validation toasts come after a backend round trip, which is why they are
        // awaited. By this point the account's merchantStatus is already 2.
        await(() -> "请填写商户简介".equals(latestToast()));
        assertEquals(2, account.get("merchantStatus"));
        type(message, R.id.summaryEdt, "三十年老店");
        tap(message, R.id.submit);
        await(() -> "请填写宣传口号".equals(latestToast()));
        type(message, R.id.sloganEdt, "一碗好面");
        tap(message, R.id.submit);
        // The screen finishes only after the final submit succeeds.
        await(message::isFinishing);
        assertEquals("提交审核成功", latestToast());
        // After submitting, the app moves to MyActivity.
        assertEquals(MyActivity.class.getName(), shadowOf(message).getNextStartedActivity().getComponent().getClassName());
        assertEquals("老街面馆", account.get("merchantName"));
        assertEquals("广东省 广州市 越秀区 北京路1号", account.get("merchantAddress"));
        assertEquals("一碗好面", account.get("generalizeSlogan"));
        assertTrue(account.str("firstImage").startsWith("upload/"));
        // The user held by the application was updated too, not just the backend account.
        assertEquals(1, MyApplication.getInstance().getUser_2().getIsShop());
        assertEquals(2, MyApplication.getInstance().getUser_2().getMerchantStatus());
        // This waits until the merchantApply.do request has gone out, so the log scan below covers
        // that request.
        awaitHttps("merchantApply.do");
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("11010519491231002X")); // the ID number stays out of the log
        }
    }

    @Test
    public void editAnApplicationUpdatesTheMerchantAndTheShop() {
        String phone = loggedInMerchant();
        Store.Account account = backend().store.byUsername(phone);
        // The seeded fields form a complete application in status 3, so the edit screens have
        // every value they validate.
        account.info.put("merchantStatus", 3);
        account.info.put("isMerchantInfo", 1);
        account.info.put("isShop", 1);
        account.info.put("merchantName", "老街面馆");
        account.info.put("merchantLogo", "upload/logo.jpg");
        account.info.put("categoryId", 1);
        account.info.put("categoryName", "美食");
        account.info.put("merchantAddress", "广东省 广州市 越秀区 北京路1号");
        account.info.put("code", "91440101MA5C");
        account.info.put("contactPerson", "李四");
        account.info.put("telephone", "020-88886666");
        account.info.put("otherContacts", "欢迎留言");
        account.info.put("summary", "三十年老店");
        account.info.put("generalizeSlogan", "一碗好面");
        for (String picture : new String[]{"firstImage", "firstProduct", "twoProduct", "blicenseImg", "idImg"}) {
            account.info.put(picture, "upload/" + picture + ".jpg");
        }
        // Logging in again after seeding makes UserUtil.parseUser store a user built from the
        // updated account.
        logIn(phone, "abc123");
        // With flag 1, the first screen opens prefilled from the stored merchant, as the name
        // check below shows.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddStoreFirstActivity.class).putExtra("flag", 1);
        AddStoreFirstActivity first = Robolectric.buildActivity(AddStoreFirstActivity.class, edit).setup().get();
        assertEquals("老街面馆", text(first, R.id.name_edt));
        type(first, R.id.name_edt, "新街面馆");
        // No photo upload or category pick is needed, because the prefilled values already pass
        // validation.
        tap(first, R.id.submit_btn);
        AddStoreMessageActivity message = Robolectric.buildActivity(AddStoreMessageActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        // The edit screen shows only the street part of the stored address in addressEdt; the
        // province, city and district part is left out.
        assertEquals("北京路1号", text(message, R.id.addressEdt));
        type(message, R.id.sloganEdt, "面好汤鲜");
        tap(message, R.id.submit);
        await(message::isFinishing);
        assertEquals("提交审核成功", latestToast());
        assertEquals("新街面馆", account.get("merchantName"));
        assertEquals("面好汤鲜", account.get("generalizeSlogan"));
        assertEquals(2, account.get("merchantStatus")); // the rejected merchant's edit is under review again
    }
}
