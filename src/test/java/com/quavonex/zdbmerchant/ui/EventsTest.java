/*
 * Robolectric UI tests for the merchant's events: listing them by tab, creating one that costs
 * gold, editing, viewing, and paying an event's gold fee through the bill and recharge screens.
 * Each test seeds rows into the stub backend store, builds activities with Robolectric and drives
 * their views. Before asserting, it waits with await for asynchronous loads, then checks views,
 * toasts, dialogs, the app's cached user and the store's merchant account. A screen started for a
 * result is built from the recorded intent, and its result is handed back by hand with
 * receiveResult; the calling screen only refreshes once that is done.
 */
package com.quavonex.zdbmerchant.ui;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.pickFromList;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.clickRow;
import static com.quavonex.zdbmerchant.AppTestSupport.confirm;
import static com.quavonex.zdbmerchant.AppTestSupport.day;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.memberMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.pickDay;
import static com.quavonex.zdbmerchant.AppTestSupport.pickTime;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static com.quavonex.zdbmerchant.ui.ProductsTest.product;
import static com.quavonex.zdbmerchant.ui.ProductsTest.rows;
import static com.quavonex.zdbmerchant.ui.ProductsTest.save;
import static com.quavonex.zdbmerchant.ui.ProductsTest.tabList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.ui.event.BillActivity;
import com.quavonex.zdbmerchant.ui.event.Event;
import com.quavonex.zdbmerchant.ui.event.EventAddActivity;
import com.quavonex.zdbmerchant.ui.event.EventDescribeActivity;
import com.quavonex.zdbmerchant.ui.event.EventDetailActivity;
import com.quavonex.zdbmerchant.ui.event.EventMainActivity;
import com.quavonex.zdbmerchant.ui.event.EventUpdateActivity;
import com.quavonex.zdbmerchant.ui.event.GoldRechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Seeds one event for the logged-in merchant, together with a product named after it. state
     * and auditStatus pick the tab the event lands in: 1/1 on sale, and 2/2 or 2/3 under review in
     * these tests. nowFee is the gold already paid into it. The returned map is read again after
     * saves to see the backend's changes.
     */
    static Map<String, Object> event(String name, int state, int auditStatus, int nowFee) {
        Map<String, Object> product = product(name + "的商品", 1);
        // Start and end times carry seconds while the screens show minutes only; remark is what a
        // rejected event shows as its rejection reason.
        return seed("event", "merchantId", merchantId(), "name", name, "state", state, "auditStatus", auditStatus, "status", 1,
                "nowFee", nowFee, "nowCount", "20", "productId", String.valueOf(product.get("id")), "productName", product.get("name"),
                "prizeIntroduce", "到店领取", "startTime", day(1) + " 10:00:00", "endTime", day(5) + " 10:00:00",
                "coupStartTime", day(1) + " 00:00:00", "coupEndTime", day(40) + " 00:00:00", "remark", "奖品不清楚",
                "createTime", "2026-12-01 10:00:00", "checkTime", "2026-12-02 10:00:00");
    }

    /**
     * Looks up the merchant's account row in the backend store, so gold and balance can be checked
     * server side as well as in the app's cached user.
     */
    static Store.Account account() {
        return backend().store.byMerchantId(merchantId());
    }

    @Test
    public void rowsByTabTakeOffAndDeleteWithTheFeeWarning() {
        loggedInMerchant();
        // One event for each tab: on sale with 50 gold paid, in review, and rejected.
        event("进行中", 1, 1, 50);
        event("审核中", 2, 2, 0);
        event("被驳回", 2, 3, 0);
        EventMainActivity main = Robolectric.buildActivity(EventMainActivity.class).setup().get();
        ListView on = tabList(main, 0);
        // Tapping an on-sale row opens the detail screen.
        clickRow(on, 0);
        assertEquals(EventDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The take-off button lives in the row view, so the row is rebuilt through the adapter,
        // offset past any header views, and its button clicked directly.
        on.getAdapter().getView(on.getHeaderViewsCount(), null, on).findViewById(R.id.sold_out_btn).performClick();
        confirm();
        // Once the only on-sale event is taken off, the tab shows its empty view; the wait covers
        // the backend round trip.
        final View onEmpty = ((View) on.getParent()).findViewById(R.id.view_load_null);
        await(() -> onEmpty.getVisibility() == View.VISIBLE);
        assertEquals("下架成功", latestToast());

        ListView review = tabList(main, 1);
        // Both the in-review and the rejected event are listed under the review tab.
        assertEquals(2, rows(review));
        // The two review rows route to different screens, the first to the editor and the second
        // to the detail view.
        clickRow(review, 0);
        assertEquals(EventUpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clickRow(review, 1);
        assertEquals(EventDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The off tab holds the event taken off above.
        ListView off = tabList(main, 2);
        off.getAdapter().getView(off.getHeaderViewsCount(), null, off).findViewById(R.id.delete_btn).performClick();
        // Deleting an event that still has gold paid into it, 50 here, first warns that the
        // remaining gold is returned within an hour.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(R.id.message)).getText().toString().startsWith("系统将在一小时内把该券的剩余金币返回给你"));
        confirm();
        final View offEmpty = ((View) off.getParent()).findViewById(R.id.view_load_null);
        await(() -> offEmpty.getVisibility() == View.VISIBLE);
        assertEquals("删除成功", latestToast());
    }

    @Test
    public void createAnEventPayingItsGoldThenItIsInReview() {
        // Member merchant with 100 gold and no balance; the gold field starts at that 100.
        memberMerchant(100, 0);
        product("招牌菜", 1);
        EventMainActivity main = Robolectric.buildActivity(EventMainActivity.class).setup().get();
        main.findViewById(R.id.btn_add).performClick();
        IntentForResult addIntent = shadowOf(main).getNextStartedActivityForResult();
        final EventAddActivity add = Robolectric.buildActivity(EventAddActivity.class, addIntent.intent).setup().get();
        assertEquals("100", text(add, R.id.goldNumEdt));

        // Each save call names the message the form should stop at, walking the checks in order:
        // product, gold, prize name, prize description, start, end, validity start, count.
        save(add, "商品名不能为空");
        pickFromList(() -> add.findViewById(R.id.productNameTxt).performClick(), 0);
        assertEquals("招牌菜", text(add, R.id.productNameTxt));
        ((EditText) add.findViewById(R.id.goldNumEdt)).setText("150");
        save(add, "用户金币不足");
        ((EditText) add.findViewById(R.id.goldNumEdt)).setText("30");
        save(add, "奖品名不能为空");
        ((EditText) add.findViewById(R.id.titleEdt)).setText("免费招牌菜");
        save(add, "请输入奖品介绍");

        // The prize description is edited on its own screen, and its result is fed back to the add
        // screen by hand.
        add.findViewById(R.id.eventRuleTxt).performClick();
        IntentForResult ruleIntent = shadowOf(add).getNextStartedActivityForResult();
        EventDescribeActivity rule = Robolectric.buildActivity(EventDescribeActivity.class, ruleIntent.intent).setup().get();
        ((EditText) rule.findViewById(R.id.et_product_describe)).setText("到店出示即领");
        rule.findViewById(R.id.tv_save).performClick();
        shadowOf(add).receiveResult(ruleIntent.intent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
        save(add, "请输入抢券开始时间");

        // A start a day in the past is refused with a toast; the next pick, a day ahead, is kept
        // and shown to the minute.
        add.findViewById(R.id.eventBeginDataTxt).performClick();
        pickDay(-1);
        pickTime(10, 0);
        assertEquals("活动开始时间不能小于当前时间", latestToast());
        add.findViewById(R.id.eventBeginDataTxt).performClick();
        pickDay(1);
        pickTime(10, 0);
        assertEquals(day(1) + " 10:00", text(add, R.id.eventBeginDataTxt));
        save(add, "请输入抢券结束时间");
        add.findViewById(R.id.eventEndDataTxt).performClick();
        pickDay(3);
        pickTime(18, 30);
        save(add, "请输入有效期开始时间");
        // Picking a validity start fills the end 30 days later, day 1 giving day 31, so no end
        // needs picking.
        add.findViewById(R.id.beginDataTxt).performClick();
        pickDay(1);
        assertEquals(day(31), text(add, R.id.endDataTxt));
        save(add, "请输入份数");
        ((EditText) add.findViewById(R.id.eventNumEdt)).setText("0");
        save(add, "请输入正确的份数");
        ((EditText) add.findViewById(R.id.eventNumEdt)).setText("20");
        add.findViewById(R.id.tv_save).performClick();
        await(add::isFinishing);
        assertEquals("操作成功", latestToast());
        // The 30 gold put into the event is taken from the 100, leaving 70 in both the app's
        // cached user and the backend account.
        assertEquals(70, MyApplication.getInstance().getUser_2().getMerchantGold());
        assertEquals(70, ((Number) account().get("merchantGold")).intValue());

        // Hands the add screen's result back so the list reloads; the new event then shows in
        // review with its gold as nowFee 30.0.
        shadowOf(main).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), null);
        ListView review = tabList(main, 1);
        await(() -> rows(review) == 1);
        Event added = (Event) review.getItemAtPosition(review.getHeaderViewsCount());
        assertEquals("免费招牌菜", added.getName());
        assertEquals(30.0, added.getNowFee(), 0);
    }

    @Test
    public void aMerchantWhoIsNoMemberGivesNoGold() {
        // A logged-in merchant who is not a member cannot put gold into an event. Saving with 10
        // refuses it and resets the field to 0.
        loggedInMerchant();
        product("招牌菜", 1);
        final EventAddActivity add = Robolectric.buildActivity(EventAddActivity.class).setup().get();
        pickFromList(() -> add.findViewById(R.id.productNameTxt).performClick(), 0);
        ((EditText) add.findViewById(R.id.goldNumEdt)).setText("10");
        save(add, "你不是会员");
        assertEquals("0", text(add, R.id.goldNumEdt));
    }

    @Test
    public void editAnEventShowsTheRemarkOrAsksWhenAFeeWasPaid() {
        memberMerchant(100, 0);
        // The rejected event opens with its remark shown. Saving an edit writes the new name and
        // sets audit status 2, putting it back in review.
        Map<String, Object> rejected = event("被驳回", 2, 3, 0);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EventUpdateActivity.class)
                .putExtra(EventDetailActivity.EVENT_ID, String.valueOf(rejected.get("id")));
        final EventUpdateActivity update = Robolectric.buildActivity(EventUpdateActivity.class, edit).setup().get();
        await(() -> "被驳回".equals(text(update, R.id.titleEdt)));
        assertEquals(View.VISIBLE, update.findViewById(R.id.errMsgLayout).getVisibility());
        assertEquals("奖品不清楚", text(update, R.id.errMsgTxt));
        ((EditText) update.findViewById(R.id.titleEdt)).setText("改好了");
        update.findViewById(R.id.tv_save).performClick();
        await(update::isFinishing);
        assertEquals("改好了", rejected.get("name"));
        assertEquals(2, rejected.get("auditStatus"));

        // An approved event with 40 gold paid hides the remark, and asks for confirmation before
        // the save goes through.
        Map<String, Object> paid = event("已付费", 1, 1, 40);
        Intent edit2 = new Intent(RuntimeEnvironment.getApplication(), EventUpdateActivity.class)
                .putExtra(EventDetailActivity.EVENT_ID, String.valueOf(paid.get("id")));
        final EventUpdateActivity update2 = Robolectric.buildActivity(EventUpdateActivity.class, edit2).setup().get();
        await(() -> "已付费".equals(text(update2, R.id.titleEdt)));
        assertEquals(View.GONE, update2.findViewById(R.id.errMsgLayout).getVisibility());
        update2.findViewById(R.id.tv_save).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("确定修改吗"));
        confirm();
        await(update2::isFinishing);
    }

    @Test
    public void viewAnEvent() {
        loggedInMerchant();
        Map<String, Object> on = event("进行中", 1, 1, 50);
        // The detail screen loads by event id, so the test waits for the product name before
        // reading the other fields; the start time shows without seconds.
        Intent view = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra(EventDetailActivity.EVENT_ID, String.valueOf(on.get("id")));
        final EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, view).setup().get();
        await(() -> "进行中的商品".equals(text(detail, R.id.et_productName)));
        assertEquals("进行中", text(detail, R.id.titleTxt));
        assertEquals("到店领取", text(detail, R.id.eventRuleTxt));
        assertEquals(day(1) + " 10:00", text(detail, R.id.eventBeginDataTxt));
    }

    /**
     * Opens the bill screen for a prospective event costing fee gold, passing the event fields as
     * a map extra. fee goes in as a number, while gold and count go in as strings. The gold label
     * must show the fee before the screen is returned.
     */
    static BillActivity bill(int fee) {
        Map<String, Object> product = product("账单商品", 1);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", MyApplication.getInstance().getUser_2().getUserId());
        map.put("merchantId", merchantId());
        map.put("productId", String.valueOf(product.get("id")));
        map.put("name", "账单活动");
        map.put("fee", fee);
        map.put("gold", String.valueOf(fee));
        map.put("count", "10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillActivity.class).putExtra(BillActivity.MAP, map);
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
        assertEquals(fee + "金币", text(bill, R.id.goldTxt));
        return bill;
    }

    @Test
    public void payAnEventsGoldFee() {
        // Member merchant with 50 gold and 3.0 balance. The three bills trace paying from gold,
        // topping up from balance, and falling back to a recharge.
        memberMerchant(50, 3.0);
        final BillActivity enough = bill(40);
        // goldPay is called directly with a null view. 40 gold fits in 50, so paying leaves 10 and
        // closes the bill.
        enough.goldPay(null);
        await(enough::isFinishing);
        assertEquals(10, MyApplication.getInstance().getUser_2().getMerchantGold());

        // This bill needs 30 gold against the 10 left, so the dialog offers to convert balance.
        // Confirming spends the 10 gold plus 2.0 balance for the other 20, at ten gold per unit,
        // leaving 0 gold and 1.0 balance.
        final BillActivity withBalance = bill(30);
        withBalance.goldPay(null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("余额转换成金币"));
        confirm();
        await(withBalance::isFinishing);
        User user = MyApplication.getInstance().getUser_2();
        assertEquals(0, user.getMerchantGold());
        assertEquals(1.0, user.getBalance(), 0.001);

        // 100 gold cannot be covered, so paying opens the recharge screen, which asks 10.0 for the
        // 100 gold.
        BillActivity tooLittle = bill(100);
        tooLittle.goldPay(null);
        Intent recharge = shadowOf(tooLittle).getNextStartedActivity();
        assertEquals(GoldRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        GoldRechargeActivity pay = Robolectric.buildActivity(GoldRechargeActivity.class, recharge).setup().get();
        assertEquals("10.0元", text(pay, R.id.sumTxt));
        // With no payment result reported, the recharge screen stays open and the backend account
        // keeps 0 gold and 1.0 balance.
        pay.aliPay(null);
        pay.confirmPay(null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(!pay.isFinishing());
        assertEquals(0, ((Number) account().get("merchantGold")).intValue());
        assertEquals(1.0, ((Number) account().get("balance")).doubleValue(), 0.001);
    }
}
