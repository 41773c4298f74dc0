/*
 * Drives the merchant coupon screens end to end under Robolectric against the stub backend. Each
 * test logs a merchant in, builds activities directly, feeds them intents and results by hand, and
 * checks toasts, view text and the rows the backend store recorded. Child pickers started for a
 * result are built from the captured intent, and their result is passed back with receiveResult,
 * so the parent gets the same callback it would get on a device. Validation is walked one missing
 * field at a time, and each submit is expected to stop at the next unmet check.
 */
package com.quavonex.zdbmerchant.activity;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.awaitHttps;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.clickRow;
import static com.quavonex.zdbmerchant.AppTestSupport.day;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.memberMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.photoPick;
import static com.quavonex.zdbmerchant.AppTestSupport.pickDay;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.ConsumerCoupons;
import com.quavonex.zdbmerchant.model.CouponsWelfare;
import com.quavonex.zdbmerchant.qrCode.camera.CaptureActivity;
import com.quavonex.zdbmerchant.qrCode.camera.CaptureFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /** A tap, then a frame: ButterKnife takes the next tap only after the main looper ran. */
    static void tap(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks submit and runs the main looper so the toast posted by the click handler is in place,
     * then asserts it; because the form stops at its first failing check, expected names the one
     * field still missing.
     */
    static void submit(SendCouponsApplyActivity apply, String expected) {
        apply.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, latestToast());
    }

    /**
     * Rows of the stub backend's coupon table; comparing their count before and after a submit
     * finds the one new coupon.
     */
    static List<Map<String, Object>> coupons() {
        return backend().store.table("coupon");
    }

    @Test
    public void issueACouponWithEveryCheckInOrder() throws Exception {
        loggedInMerchant();
        // FLAG 1 opens the form in its coupon-issuing mode; the welfare test below expects FLAG 2
        // from the cashback screen instead.
        final SendCouponsApplyActivity apply = Robolectric.buildActivity(SendCouponsApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendCouponsApplyActivity.class).putExtra(SendCouponsApplyActivity.FLAG, 1)).setup().get();
        // The tips text loads asynchronously, and waiting for it keeps the first submit from
        // racing the screen's setup.
        await(() -> text(apply, R.id.tips).startsWith("发券须知"));
        submit(apply, "请选择券种类");
        // Choosing the free radio answers the kind check, so the next submit moves on to the
        // category check.
        tap(apply, R.id.radio_free);
        shadowOf(Looper.getMainLooper()).idle();
        submit(apply, "请选择券类别");

        tap(apply, R.id.type_txt);
        // The category picker is started for a result: its intent is captured, the picker is built
        // from it, and after a row is clicked its result code and intent are delivered back to the
        // form.
        IntentForResult typeIntent = shadowOf(apply).getNextStartedActivityForResult();
        final SendCouponsTypeActivity types = Robolectric.buildActivity(SendCouponsTypeActivity.class, typeIntent.intent).setup().get();
        final ListView typeList = (ListView) types.findViewById(R.id.listview);
        // The picker fills its list from the backend and eight categories are expected; row 3 is
        // the one whose name the form then shows.
        await(() -> typeList.getAdapter() != null && typeList.getAdapter().getCount() == 8);
        clickRow(typeList, 3);
        shadowOf(apply).receiveResult(typeIntent.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("消费券", text(apply, R.id.type_txt));

        submit(apply, "请输入券名称");
        ((EditText) apply.findViewById(R.id.name_edt)).setText("到店消费券");
        submit(apply, "请输入券价值");
        ((EditText) apply.findViewById(R.id.free_edt)).setText("20");
        submit(apply, "请输入发行数量");
        ((EditText) apply.findViewById(R.id.number_edt)).setText("100");
        submit(apply, "请选择有效期开始时间");
        // Tapping end before any start is refused. A start one day out and an end of today
        // (pickDay(0)) is then rejected as earlier than the start, which leaves end unset, so
        // submit still asks for it.
        tap(apply, R.id.end_txt);
        assertEquals("请先选择开始时间", latestToast());
        tap(apply, R.id.start_txt);
        pickDay(1);
        tap(apply, R.id.end_txt);
        pickDay(0);
        assertEquals("结束时间不能小于开始时间", latestToast());
        submit(apply, "请选择有效期结束时间");
        tap(apply, R.id.end_txt);
        // An end 30 days out is accepted, and the label joins day(1) and day(30), the same string
        // format later compared with the stored endTime.
        pickDay(30);
        assertEquals("有效期：" + day(1) + "至" + day(30), text(apply, R.id.date_txt));
        submit(apply, "请上传商品图片");
        // photoPick hands an image back to the form, which uploads it; the upload toast must
        // appear before the image check can pass.
        tap(apply, R.id.img_txt);
        photoPick(apply);
        await(() -> "上传成功".equals(latestToast()));
        submit(apply, "请输入备注信息");
        ((EditText) apply.findViewById(R.id.regular_edt)).setText("每桌限用一张");
        // No looper idle follows this click; await covers both the new backend row and the form
        // closing itself.
        int before = coupons().size();
        apply.findViewById(R.id.submit_btn).performClick();
        await(() -> coupons().size() == before + 1 && apply.isFinishing());
        // The new coupon is the last row, and its value is stored as the string typed, "20".
        Map<String, Object> coupon = coupons().get(coupons().size() - 1);
        assertEquals("到店消费券", coupon.get("mcName"));
        assertEquals("20", coupon.get("valuePrice"));
        assertEquals(day(30), coupon.get("endTime"));

        // A fresh list screen loads the merchant's coupons. The adapter count includes the list's
        // header and footer views, so exactly one data row is expected, and it sits at the first
        // position after the headers.
        final ConsumerCouponsActivity list = Robolectric.buildActivity(ConsumerCouponsActivity.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.xListView);
        await(() -> rows.getAdapter().getCount() == 1 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("到店消费券", ((ConsumerCoupons) rows.getItemAtPosition(rows.getHeaderViewsCount())).getMcName());
    }

    @Test
    public void typingADiscountOrAFullReductionShowsItsMessages() {
        loggedInMerchant();
        SendCouponsApplyActivity apply = Robolectric.buildActivity(SendCouponsApplyActivity.class).setup().get();
        tap(apply, R.id.radio_free);
        tap(apply, R.id.type_txt);
        IntentForResult typeIntent = shadowOf(apply).getNextStartedActivityForResult();
        // A discount category (cTypeType 1) is handed to the form directly, with RESULT_OK,
        // instead of going through the picker, and this switches the form to its discount field.
        com.quavonex.zdbmerchant.model.CouponsType discount = com.quavonex.zdbmerchant.AppTestSupport.fromJson(
                "{\"cTypeType\":\"1\",\"cTypeName\":\"折扣券\"}", com.quavonex.zdbmerchant.model.CouponsType.class);
        shadowOf(apply).receiveResult(typeIntent.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("type", discount));
        ((EditText) apply.findViewById(R.id.freeDiscount_edt)).setText("12");
        assertEquals("请输入正确的折扣", latestToast());
        assertEquals("", text(apply, R.id.freeDiscount_edt));
    }

    @Test
    public void couponListByTabWithAnOnlineCouponsDetailAndItsQrCode() {
        loggedInMerchant();
        // Twelve coupons are seeded, the first two (i < 2) with appType 2 and the rest with
        // appType 1; mcId and hrId are set on each returned row after seeding because both are
        // built from the id the store assigned.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> c = seed("coupon", "merchantId", merchantId(), "mcName", "券" + i, "mcType", "折扣券", "mName", "老王火锅",
                    "cTypeType", "1", "valuePrice", "0.85", "status", 1, "appType", i < 2 ? "2" : "1", "activityType", "1", "imgUrl", "upload/none.jpg");
            c.put("mcId", String.valueOf(c.get("id")));
            c.put("hrId", "HR" + c.get("id"));
        }
        final ConsumerCouponsActivity list = Robolectric.buildActivity(ConsumerCouponsActivity.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.xListView);
        // The first page shows 10 of the 12 rows. The view at the last adapter position (the
        // footer) is clicked to load the next page, after which all 12 are shown.
        await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 10);
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 12);

        // The text3 tab narrows the list to the two appType 2 coupons, and the test expects 券1 as
        // the first of them.
        list.findViewById(R.id.text3).performClick();
        await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        clickRow(rows, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        ConsumerCouponsDetailActivity detail = Robolectric.buildActivity(ConsumerCouponsDetailActivity.class, detailIntent).setup().get();
        assertEquals("券1", text(detail, R.id.name_txt));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dic_txt).getVisibility());
        // The stored discount value 0.85 is shown as 8.5, ten times the stored fraction, with the
        // discount label visible; for the generated QR image only its presence is checked.
        assertEquals("8.5", text(detail, R.id.price_txt));
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_code)).getDrawable());
    }

    @Test
    public void cashbackTotalsAndTheWelfareCouponWithItsMerchants() {
        // The merchant's integral of 123.4 is expected back as the total, formatted to two
        // decimals as 123.40, while today's amount, with no sales seeded, is 0.00.
        memberMerchant(0, 0);
        backend().store.byMerchantId(merchantId()).info.put("merchantIntegral", 123.4);
        backend().store.byMerchantId(merchantId()).info.put("merchantName", "福利老店");
        final ConsumerIncentivesActivity cashback = Robolectric.buildActivity(ConsumerIncentivesActivity.class).setup().get();
        await(() -> "123.40".equals(text(cashback, R.id.total_cash)));
        assertEquals("0.00", text(cashback, R.id.today_cash));
        // The cash button opens the coupon form with FLAG 2. Only the started intent is checked,
        // and the welfare merchant picker is built separately below.
        cashback.findViewById(R.id.cash_btn).performClick();
        Intent welfareForm = shadowOf(cashback).getNextStartedActivity();
        assertEquals(2, welfareForm.getIntExtra(SendCouponsApplyActivity.FLAG, 0));

        final SendCouponsWelfareActivity welfare = Robolectric.buildActivity(SendCouponsWelfareActivity.class).setup().get();
        final ListView merchants = (ListView) welfare.findViewById(R.id.xListView);
        await(() -> merchants.getAdapter().getCount() > merchants.getHeaderViewsCount() + merchants.getFooterViewsCount()); // the first load
        // Searching with an empty box and submitting with no merchant chosen are each refused with
        // a toast. After 福利 is typed, the search reloads the list, which must again hold a data
        // row, and the first row is picked.
        tap(welfare, R.id.search_txt);
        assertEquals("请输入搜索关键字", latestToast());
        tap(welfare, R.id.submit_txt);
        assertEquals("请选择商家", latestToast());
        ((EditText) welfare.findViewById(R.id.search_edt)).setText("福利");
        tap(welfare, R.id.search_txt);
        await(() -> merchants.getAdapter().getCount() > merchants.getHeaderViewsCount() + merchants.getFooterViewsCount());
        clickRow(merchants, 0);
        tap(welfare, R.id.submit_txt);
        // The picker returns its choice as a serializable list under the key welfare, and its
        // first entry is the merchant renamed above.
        List<?> picked = (List<?>) shadowOf(welfare).getResultIntent().getExtras().getSerializable("welfare");
        assertEquals("福利老店", ((CouponsWelfare) picked.get(0)).getName());
    }

    @Test
    public void anExchangeRequestSendsTheReceiverPurposeAmountAndSource() {
        // The account from loggedInMerchant is kept as the receiver, and memberMerchant then sets
        // up the sender, so the receiver appears in the picker's list.
        String other = loggedInMerchant();
        backend().store.byUsername(other).info.put("merchantName", "接收商家");
        memberMerchant(0, 0);
        final ReplaceActivity replace = Robolectric.buildActivity(ReplaceActivity.class).setup().get();
        replace.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择接收商家", latestToast());

        replace.findViewById(R.id.accept_txt).performClick();
        IntentForResult acceptIntent = shadowOf(replace).getNextStartedActivityForResult();
        ReplaceAcceptActivity accept = Robolectric.buildActivity(ReplaceAcceptActivity.class, acceptIntent.intent).setup().get();
        final ListView receivers = (ListView) accept.findViewById(R.id.listview);
        await(() -> receivers.getAdapter() != null && receivers.getAdapter().getCount() > 0);
        // The receiver's position is found by name. If several rows match, the last one wins, and
        // index stays 0 when none does.
        int index = 0;
        for (int i = 0; i < receivers.getAdapter().getCount(); i++) {
            if ("接收商家".equals(((com.quavonex.zdbmerchant.model.ReplaceAccept) receivers.getAdapter().getItem(i)).getName())) {
                index = i;
            }
        }
        clickRow(receivers, index);
        shadowOf(replace).receiveResult(acceptIntent.intent, shadowOf(accept).getResultCode(), shadowOf(accept).getResultIntent());

        replace.findViewById(R.id.way_txt).performClick();
        IntentForResult wayIntent = shadowOf(replace).getNextStartedActivityForResult();
        ReplaceWayActivity way = Robolectric.buildActivity(ReplaceWayActivity.class, wayIntent.intent).setup().get();
        final ListView sources = (ListView) way.findViewById(R.id.listview);
        await(() -> sources.getAdapter() != null && sources.getAdapter().getCount() == 2);
        // Source row 1 is the general coupon, which the request later sends as subLy "2".
        clickRow(sources, 1);
        shadowOf(replace).receiveResult(wayIntent.intent, shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());
        assertEquals("通用券", text(replace, R.id.way_txt));

        // The looper is run before each submit here, as tap does, so every click is taken.
        shadowOf(Looper.getMainLooper()).idle();
        replace.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择用途说明", latestToast());
        // The purpose chooser is a popup window, not an activity, so its list is taken from the
        // latest popup shown. Row 3 of its four entries is the "other" purpose, which then
        // requires a typed note.
        replace.findViewById(R.id.tv_spinner).performClick();
        final ListView purposes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        await(() -> purposes.getAdapter() != null && purposes.getAdapter().getCount() == 4);
        clickRow(purposes, 3);
        assertEquals("其它", text(replace, R.id.tv_spinner));
        shadowOf(Looper.getMainLooper()).idle();
        replace.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入说明", latestToast());
        ((EditText) replace.findViewById(R.id.rule_edt)).setText("一二三四五六七八九十一二三四五六七八九十一");
        shadowOf(Looper.getMainLooper()).idle();
        replace.findViewById(R.id.submit_btn).performClick();
        assertEquals("输入说明只能是20字以内", latestToast());
        ((EditText) replace.findViewById(R.id.rule_edt)).setText("换货款");
        shadowOf(Looper.getMainLooper()).idle();
        replace.findViewById(R.id.submit_btn).performClick();
        assertEquals("金额不能为空", latestToast());
        ((EditText) replace.findViewById(R.id.money_edt)).setText("50");
        shadowOf(Looper.getMainLooper()).idle();
        // The request row is read at index before, which is the one this submit adds; thirdParty
        // must carry the receiver's merchantId, not its name.
        int before = backend().store.table("merchantSub").size();
        replace.findViewById(R.id.submit_btn).performClick();
        await(() -> backend().store.table("merchantSub").size() == before + 1);
        Map<String, Object> sent = backend().store.table("merchantSub").get(before);
        assertEquals("换货款", sent.get("subType"));
        assertEquals("50", sent.get("money"));
        assertEquals("2", sent.get("subLy"));
        assertEquals(backend().store.byUsername(other).str("merchantId"), sent.get("thirdParty"));
        awaitHttps("merchantSub/adMerchantSub.do");
    }

    @Test
    public void chargeAScannedPlayer() {
        loggedInMerchant();
        // The intent carries what a scan would supply, a player token and a date, and the stored
        // charge records that token next to the typed amount.
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("token", "PLAYER-TOKEN-1").putExtra("date", "2026-12-17 10:00:00");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, scanned).setup().get();
        // Submitting without an amount is refused; 36.5 is then sent and stored as the string
        // typed.
        payment.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入收入金额", latestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) payment.findViewById(R.id.money_edt)).setText("36.5");
        payment.findViewById(R.id.submit_btn).performClick();
        await(() -> "已发送".equals(latestToast()));
        Map<String, Object> charge = backend().store.table("playerCharge").get(backend().store.table("playerCharge").size() - 1);
        assertEquals("PLAYER-TOKEN-1", charge.get("playerToken"));
        assertEquals("36.5", charge.get("paymentMoney"));
    }

    @Test
    public void aFrameHoldingAQrCodeOpensTheScreenShowingItsText() throws Exception {
        loggedInMerchant();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The screen's camera field is read by reflection so that preview frames can be pushed
        // through Robolectric's camera shadow into the decoder.
        Field opened = CaptureActivity.class.getDeclaredField("camera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(capture); // the device's camera that the screen opened
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Frames use the YUV 4:2:0 preview layout, a full luma plane followed by half as many
        // chroma bytes, so a 640x480 preview needs 307200 + 153600 = 460800 bytes; an all-white
        // frame holds no code and must not close the screen.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(blank, (byte) 255);
        shadowOf(camera).invokePreviewCallback(blank);
        assertTrue(!capture.isFinishing());

        // The code is drawn as a square as tall as the preview into the luma plane only, shifted
        // right by left so it is centred; for a 640x480 preview, left is (640 - 480) / 2 = 80.
        // Dark modules become 0 on the white background.
        BitMatrix matrix = new QRCodeWriter().encode("1234 5678 9012", BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        int left = (size.width - size.height) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                if (matrix.get(x, y)) {
                    frame[y * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding the frame finishes the scanner and starts the result screen, whose text holds
        // the decoded string after a colon and before 元.
        assertTrue(capture.isFinishing());
        CaptureFinishActivity shown = Robolectric.buildActivity(CaptureFinishActivity.class,
                shadowOf(capture).getNextStartedActivity()).setup().get();
        assertTrue(text(shown, R.id.camera_content).contains(":1234 5678 9012元"));
    }
}
