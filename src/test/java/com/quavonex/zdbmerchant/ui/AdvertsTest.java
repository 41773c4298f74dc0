/*
 * Robolectric tests for the advert screens: creating an advert that costs gold, opening a
 * published advert or editing a rejected one, and the advert bill and gold-recharge screens.
 * Adverts are seeded as backend rows. The list screen opens the add, detail or update screen by
 * intent, and each one is built from the intent it recorded. Picking an ad slot goes through
 * AdvertPositionActivity, and its result is handed back by hand.
 */
package com.quavonex.zdbmerchant.ui;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.pickFromList;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.clickRow;
import static com.quavonex.zdbmerchant.AppTestSupport.day;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.memberMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.pickAndCropPhoto;
import static com.quavonex.zdbmerchant.AppTestSupport.pickDay;
import static com.quavonex.zdbmerchant.AppTestSupport.pickTime;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static com.quavonex.zdbmerchant.ui.EventsTest.event;
import static com.quavonex.zdbmerchant.ui.ProductsTest.rows;
import static com.quavonex.zdbmerchant.ui.ProductsTest.save;
import static com.quavonex.zdbmerchant.ui.ProductsTest.tabList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.ui.advert.AdPrice;
import com.quavonex.zdbmerchant.ui.advert.Advert;
import com.quavonex.zdbmerchant.ui.advert.AdvertAddActivity;
import com.quavonex.zdbmerchant.ui.advert.AdvertBillActivity;
import com.quavonex.zdbmerchant.ui.advert.AdvertDetailActivity;
import com.quavonex.zdbmerchant.ui.advert.AdvertManagerActivity;
import com.quavonex.zdbmerchant.ui.advert.AdvertPositionActivity;
import com.quavonex.zdbmerchant.ui.advert.AdvertUpdateActivity;
import com.quavonex.zdbmerchant.ui.event.GoldRechargeActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdvertsTest {

    static Map<String, Object> advert(String slogan, int auditStatus) {
        // The advert points at a seeded picture row through imgId.
        Map<String, Object> pic = seed("pic", "url", "upload/none.jpg");
        // Seeds an advert with 10 shares at 2 gold each, 3 already used, and a given audit status.
        // It returns the stored row, which later shows the backend's changes.
        return seed("advert", "merchantId", merchantId(), "slogan", slogan, "auditStatus", auditStatus, "startTime",
                day(1) + " 10:00", "endTime", day(2) + " 10:00", "totalCount", "10", "singleGold", "2", "nowCount", "3",
                "url", "http://shop.example/", "imgId", String.valueOf(pic.get("id")), "img", "upload/none.jpg",
                "remark", "宣传语不合规", "name", "关联活动", "position", "第一屏", "createTime", "2026-12-01 10:00:00");
    }

    /** Picks the ad slot in AdvertPositionActivity started from screen, and hands it back. */
    static void pickPosition(android.app.Activity screen, String position) {
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        final AdvertPositionActivity positions = Robolectric.buildActivity(AdvertPositionActivity.class, pick.intent).setup().get();
        final ListView list = (ListView) positions.findViewById(R.id.listView1);
        // The slot screen loads four slots after startup.
        await(() -> list.getAdapter().getCount() == 4);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AdPrice) list.getAdapter().getItem(i)).getPosition().equals(position)) {
                clickRow(list, i);
            }
        }
        // Robolectric does not pass results between activities built on their own, so the slot
        // screen's code and intent are delivered to screen directly.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(positions).getResultCode(), shadowOf(positions).getResultIntent());
    }

    @Test
    public void createAnAdvertPayingItsGold() throws Exception {
        // The merchant starts with 100 gold. The save at the end spends 10 shares × 5 gold = 50 of
        // it.
        memberMerchant(100, 0);
        event("可关联的活动", 1, 1, 0);
        AdvertManagerActivity main = Robolectric.buildActivity(AdvertManagerActivity.class).setup().get();
        main.findViewById(R.id.btn_add).performClick();
        IntentForResult addIntent = shadowOf(main).getNextStartedActivityForResult();
        final AdvertAddActivity add = Robolectric.buildActivity(AdvertAddActivity.class, addIntent.intent).setup().get();

        // save clicks save and expects the given toast. Each check below fixes the first rule that
        // fails and moves on to the next.
        save(add, "请选择开始时间");
        // Choosing an end time before any start time gives a toast, and nothing is set.
        add.findViewById(R.id.endDataTxt).performClick();
        pickDay(2);
        pickTime(10, 0);
        assertEquals("请先输入有效期开始时间", latestToast());
        add.findViewById(R.id.beginDataTxt).performClick();
        pickDay(1);
        pickTime(10, 0);
        save(add, "请选择结束时间");
        add.findViewById(R.id.endDataTxt).performClick();
        // An end time earlier than the start (day 0 at 9:00 against day 1 at 10:00) is rejected.
        pickDay(0);
        pickTime(9, 0);
        assertEquals("开始时间不能大于结束时间", latestToast());
        add.findViewById(R.id.endDataTxt).performClick();
        pickDay(3);
        pickTime(10, 0);
        save(add, "请输入广告宣传语");
        ((EditText) add.findViewById(R.id.advertContentEdt)).setText("一二三四五六七八九十一二三四五六");
        save(add, "广告宣传语不能大于15个字");
        ((EditText) add.findViewById(R.id.advertContentEdt)).setText("新店开业全场八折");
        save(add, "请输入广告宣传图");

        add.findViewById(R.id.adverImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_choose).performClick();
        Intent crop = pickAndCropPhoto(add);
        // The crop is asked for at 340×640.
        assertEquals(340, crop.getIntExtra("outputX", 0));
        assertEquals(640, crop.getIntExtra("outputY", 0));
        await(() -> "上传成功".equals(latestToast()));
        save(add, "请输入广告份数");
        ((EditText) add.findViewById(R.id.total_gold_count)).setText("10");
        save(add, "请输入用户看广告可得金币");
        ((EditText) add.findViewById(R.id.single_gold_count)).setText("20");
        save(add, "用户金币不足");
        ((EditText) add.findViewById(R.id.single_gold_count)).setText("5");
        ((EditText) add.findViewById(R.id.advertLinkEdt)).setText("http://shop.example/");

        // The first call only starts loading the events and shows a wait toast. The second call,
        // through pickFromList, picks entry 0.
        add.selectEvent(null);
        assertEquals("正在加载商品列表，请稍后", latestToast());
        pickFromList(() -> add.selectEvent(null), 0);
        assertEquals("可关联的活动", text(add, R.id.eventContentTxt));
        add.findViewById(R.id.advertPositionTxt).performClick();
        pickPosition(add, "第二屏");
        assertEquals("第二屏", text(add, R.id.advertPositionTxt));

        add.findViewById(R.id.tv_save).performClick();
        await(add::isFinishing);
        assertEquals("新增成功", latestToast());
        // Both the app's user and the backend row drop to 50 gold.
        assertEquals(50, MyApplication.getInstance().getUser_2().getMerchantGold());
        assertEquals(50, ((Number) backend().store.byMerchantId(merchantId()).get("merchantGold")).intValue());
        // The new advert waits for review, so it shows on tab 1.
        ListView review = tabList(main, 1);
        await(() -> rows(review) == 1);
        assertEquals("新店开业全场八折", ((Advert) review.getItemAtPosition(review.getHeaderViewsCount())).getSlogan());
        clickRow(review, 0);
        final AdvertDetailActivity detail = Robolectric.buildActivity(AdvertDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> "第二屏".equals(text(detail, R.id.advertPositionTxt)));
        assertEquals("可关联的活动", text(detail, R.id.eventContentTxt));
    }

    @Test
    public void rowsOpenDetailOrEditAndEditSavesChargingTheAddedShares() {
        memberMerchant(100, 0);
        // An online advert with status 1 is listed on tab 0 and opens the read-only detail screen.
        // A rejected advert with status 3 is listed on tab 2 and opens the edit screen.
        advert("已上线的", 1);
        final Map<String, Object> rejected = advert("被驳回的", 3);
        AdvertManagerActivity main = Robolectric.buildActivity(AdvertManagerActivity.class).setup().get();
        ListView online = tabList(main, 0);
        clickRow(online, 0);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertDetailActivity.class.getName(), view.getComponent().getClassName());
        final AdvertDetailActivity detail = Robolectric.buildActivity(AdvertDetailActivity.class, view).setup().get();
        await(() -> "已上线的".equals(text(detail, R.id.advertContentEdt)));
        assertEquals("第一屏", text(detail, R.id.advertPositionTxt));
        assertEquals("10", text(detail, R.id.total_gold_count));
        assertEquals("3", text(detail, R.id.now_gold_count));

        ListView failed = tabList(main, 2);
        clickRow(failed, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertUpdateActivity.class.getName(), edit.getComponent().getClassName());
        final AdvertUpdateActivity update = Robolectric.buildActivity(AdvertUpdateActivity.class, edit).setup().get();
        await(() -> "被驳回的".equals(text(update, R.id.advertContentEdt)));
        // The edit screen shows the rejection remark from the row.
        assertEquals("宣传语不合规", text(update, R.id.errMsgTxt));
        update.findViewById(R.id.advertPositionLayout).performClick();
        pickPosition(update, "第三屏");
        ((EditText) update.findViewById(R.id.advertContentEdt)).setText("改过的宣传语");
        ((EditText) update.findViewById(R.id.total_gold_count)).setText("30");
        update.findViewById(R.id.tv_save).performClick();
        await(update::isFinishing);
        assertEquals("改过的宣传语", rejected.get("slogan"));
        assertEquals("第三屏", rejected.get("position"));
        // Saving sends the advert back for review, which sets its status to 2.
        assertEquals(2, rejected.get("auditStatus"));
        assertEquals(60, MyApplication.getInstance().getUser_2().getMerchantGold()); // 20 more shares of 2 gold
    }

    @Test
    public void advertBillAndTheSecondGoldRechargeOpen() {
        memberMerchant(0, 2.0);
        AdvertBillActivity bill = Robolectric.buildActivity(AdvertBillActivity.class).setup().get();
        // Choosing Alipay turns its toggle on.
        bill.aliPay(null);
        assertEquals(true, ((android.widget.ToggleButton) bill.findViewById(R.id.aliPayToggleBtn)).isChecked());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldRechargeActivity2.class)
                .putExtra(GoldRechargeActivity2.RECHARGE_GOLD, 50);
        GoldRechargeActivity2 recharge = Robolectric.buildActivity(GoldRechargeActivity2.class, intent).setup().get();
        assertEquals("50金币", text(recharge, R.id.goldNumTxt));
        // 50 gold is priced at 5.0 yuan. 3.0 is left to pay, which is 5.0 less the 2.0 given to
        // memberMerchant.
        assertEquals("5.0元", text(recharge, R.id.sumTxt));
        assertEquals("3.0元", text(recharge, R.id.needPayTxt));
        recharge.unionPay(null);
        java.util.List<Map<String, Object>> orders = backend().store.table("order");
        // Records the order count first, so the wait looks for exactly one new order, and its
        // money is the amount left to pay.
        int before = orders.size();
        recharge.confirmPay(null);
        await(() -> orders.size() == before + 1);
        assertEquals("3.0", String.valueOf(orders.get(before).get("money")));
    }
}
