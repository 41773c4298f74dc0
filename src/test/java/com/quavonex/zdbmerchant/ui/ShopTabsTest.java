/*
 * Covers the main screen's three tabs and what each one does: coupon serial checks on the redeem
 * screen, the store screen's content for each merchant status with its balance, membership,
 * notices and entry points, and the more screen's about, feedback, novice guide, hotline and
 * logout. tap clicks and then idles the main looper before the test asserts. Backend records are
 * seeded or edited first, then logIn reloads the session so the screens see the change.
 */
package com.quavonex.zdbmerchant.ui;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.confirm;
import static com.quavonex.zdbmerchant.AppTestSupport.daysFromNow;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.logIn;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.memberMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.LoginActivity;
import com.quavonex.zdbmerchant.activity.MessageActivity;
import com.quavonex.zdbmerchant.activity.WebActivity;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.ui.exchange.ExchangeManagerActivity;
import com.quavonex.zdbmerchant.ui.goldpay.GoldPayActivity;
import com.quavonex.zdbmerchant.ui.more.AboutActivity;
import com.quavonex.zdbmerchant.ui.more.FeedbackActivity;
import com.quavonex.zdbmerchant.ui.product.ProductMainActivity;
import com.quavonex.zdbmerchant.view.ApplyFailedTipView;
import com.quavonex.zdbmerchant.view.ApplyReviewingView;
import com.quavonex.zdbmerchant.view.ApplyTipView;
import com.quavonex.zdbmerchant.view.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.backend.Store;

/** The shop tabs that ui.MainActivity hosts: redeem, store, more. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabsTest {

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMainScreenHostsTheThreeTabs() {
        loggedInMerchant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.getTabHost();
        // The index tab is current on launch, and the more and store buttons switch tabs by tag.
        assertEquals("index", tabs.getCurrentTabTag());
        main.findViewById(R.id.more).performClick();
        assertEquals("more", tabs.getCurrentTabTag());
        main.findViewById(R.id.store).performClick();
        assertEquals("store", tabs.getCurrentTabTag());
    }

    @Test
    public void redeemAFreeCouponSerialOnceAndOnlyOfThisMerchant() {
        loggedInMerchant();
        // An unused free coupon of this merchant with a 12-digit code and status 0; redeeming it
        // must set the status to 1.
        final Map<String, Object> coupon = seed("playerCoupon", "merchantId", merchantId(), "consumeCode", "123456789012", "name", "免费饮料", "costPrice", 6.0,
                "status", 0, "type", 4);
        final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        tap(index, R.id.verify);
        assertEquals("请输入免费券序列号", latestToast());
        ((EditText) index.findViewById(R.id.serialnumber)).setText("1234 5678 9012 345");
        tap(index, R.id.verify);
        assertEquals("免费券序列号不能超过12个", latestToast());
        ((EditText) index.findViewById(R.id.serialnumber)).setText("1234 5678 901");
        // The digit key two appends a 2, completing the 11 typed digits into the full 12-digit
        // serial.
        tap(index, R.id.two);
        assertEquals("1234 5678 9012", text(index, R.id.serialnumber));
        tap(index, R.id.verify);
        // Verification results appear as a dialog message, and a success also clears the serial
        // field.
        await(() -> "消费成功".equals(dialogMessage()));
        assertEquals(1, coupon.get("status"));
        assertEquals("", text(index, R.id.serialnumber));
        ((EditText) index.findViewById(R.id.serialnumber)).setText("1234 5678 9012");
        // Entering the same serial again gives the already-used message.
        tap(index, R.id.verify);
        await(() -> "该券已使用".equals(dialogMessage()));
        // A valid, unused coupon of another merchant is reported as not existing, so lookups are
        // limited to the logged-in merchant.
        seed("playerCoupon", "merchantId", "another merchant", "consumeCode", "999988887777", "name", "别家的券", "costPrice", 6.0,
                "status", 0, "type", 4);
        ((EditText) index.findViewById(R.id.serialnumber)).setText("9999 8888 7777");
        tap(index, R.id.verify);
        await(() -> "该券不存在".equals(dialogMessage()));
    }

    /**
     * Yields null when there is no dialog or it has no message view, so polling before a dialog
     * appears gives null instead of throwing.
     */
    static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : dialog.findViewById(R.id.message);
        return message == null ? null : ((android.widget.TextView) message).getText().toString();
    }

    static View storeContent(final StoreActivity store) {
        // The store screen places its status view as the first child of this layout.
        final LinearLayout layout = (LinearLayout) store.findViewById(R.id.LinearLayout1);
        return layout.getChildAt(0);
    }

    @Test
    public void theStoreTabShowsTheViewOfTheMerchantsStatus() {
        String phone = loggedInMerchant();
        Store.Account account = backend().store.byUsername(phone);
        Class<?>[] views = {ApplyTipView.class, StoreView.class, ApplyReviewingView.class, ApplyFailedTipView.class};
        // Statuses 0 to 3 index the views array: apply tip, store, reviewing, then failed tip;
        // each pass logs in again so the new store screen reads the new status.
        for (int status = 0; status <= 3; status++) {
            account.info.put("merchantStatus", status);
            logIn(phone, "abc123");
            StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
            assertEquals(views[status], storeContent(store).getClass());
        }
    }

    @Test
    public void theStoreViewShowsGoldBalanceMembershipUnreadNoticesAndItsDoors() {
        // The two arguments set gold and balance, which show below as 120 and 35.5.
        String phone = memberMerchant(120, 35.5);
        backend().store.byUsername(phone).info.put("merchantName", "老王火锅");
        backend().store.byUsername(phone).info.put("vipEndTime", "2027-06-30 00:00:00");
        seed("notice", "title", "系统维护", "content", "今晚十点维护", "createTime", "2026-12-01 10:20:30");
        logIn(phone, "abc123");
        final StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        StoreView view = (StoreView) storeContent(store);
        assertEquals("老王火锅", text(store, R.id.tv_productName));
        assertEquals("120", text(store, R.id.goldTxt));
        assertEquals("35.5", text(store, R.id.balanceTxt));
        // The membership line is the date part of vipEndTime followed by the expiry suffix.
        assertEquals("2027-06-30到期", text(store, R.id.become_member1));
        assertEquals(View.VISIBLE, view.findViewById(R.id.message_icon).getVisibility()); // an unread notice
        // Each pair is a view id to click and the activity class that click must start.
        Object[][] doors = {{R.id.fl_product, ProductMainActivity.class}, {R.id.fl_exchange, ExchangeManagerActivity.class},
                {R.id.ib_message, MessageActivity.class}, {R.id.pay, GoldPayActivity.class}};
        for (Object[] door : doors) {
            view.findViewById((Integer) door[0]).performClick();
            assertEquals(((Class<?>) door[1]).getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        }

        // Second phase: the membership end is set in the past and every notice is marked read for
        // this user.
        backend().store.byUsername(phone).info.put("vipEndTime", "2020-01-01 00:00:00");
        for (Map<String, Object> notice : backend().store.table("notice")) {
            seed("noticeRead", "userId", MyApplication.getInstance().getUser_2().getUserId(), "noticeId", String.valueOf(notice.get("id")));
        }
        logIn(phone, "abc123");
        final StoreActivity lapsed = Robolectric.buildActivity(StoreActivity.class).setup().get();
        assertEquals(View.GONE, storeContent(lapsed).findViewById(R.id.message_icon).getVisibility());
        // With lapsed membership the exchange entry starts nothing.
        storeContent(lapsed).findViewById(R.id.fl_exchange).performClick();
        assertNull(shadowOf(lapsed).getNextStartedActivity());
    }

    @Test
    public void theMoreTabsAboutFeedbackNoviceHotlineAndLogout() {
        loggedInMerchant();
        final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.aboutUs(null);
        assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.feedback(null);
        Intent feedbackIntent = shadowOf(more).getNextStartedActivity();
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent).setup().get();
        tap(feedback, R.id.about_us_feedback_submit);
        assertEquals("亲，提交的内容不能为空！", latestToast());
        StringBuilder tooLong = new StringBuilder();
        // Builds a 500-character text, and the check below shows that exactly 500 characters is
        // refused.
        for (int i = 0; i < 500; i++) {
            tooLong.append('字');
        }
        ((EditText) feedback.findViewById(R.id.about_us_feedback_content)).setText(tooLong);
        tap(feedback, R.id.about_us_feedback_submit);
        assertTrue(latestToast().startsWith("亲，意见反馈内容在500字以内"));
        ((EditText) feedback.findViewById(R.id.about_us_feedback_content)).setText("希望增加对账功能");
        // Counting rows before the submit means the new feedback is found at index before.
        int before = backend().store.table("feedback").size();
        tap(feedback, R.id.about_us_feedback_submit);
        await(() -> backend().store.table("feedback").size() == before + 1);
        assertEquals("希望增加对账功能", backend().store.table("feedback").get(before).get("content"));

        more.newbie(null);
        Intent novice = shadowOf(more).getNextStartedActivity();
        assertEquals("新手上路", novice.getStringExtra(WebActivity.TITLE));
        // The novice guide opens in the web screen with a URL ending in the novice path.
        assertTrue(novice.getStringExtra(WebActivity.URL).endsWith("/app/novice.do"));
        more.call(null);
        Intent dial = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        more.logOut(null);
        // confirm accepts the logout dialog, and idling then lets logout clear the session user
        // and start the login screen.
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyApplication.getInstance().getUser_2());
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }
}
