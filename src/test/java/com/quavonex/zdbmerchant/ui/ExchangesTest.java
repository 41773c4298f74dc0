/*
 * Robolectric UI tests for exchange offers, each tying a product to a gold price, a number of
 * portions, a rule and a validity range. The tests cover adding one, moving one through the
 * on-sale, review and taken-down tabs, editing a rejected one and viewing it. Every test starts
 * logged in, seeds rows into the stub backend and drives the activities' views, waiting on
 * asynchronous loads before asserting.
 */
package com.quavonex.zdbmerchant.ui;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.pickFromList;
import static com.quavonex.zdbmerchant.AppTestSupport.day;
import static com.quavonex.zdbmerchant.AppTestSupport.pickDay;
import static com.quavonex.zdbmerchant.AppTestSupport.clickRow;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static com.quavonex.zdbmerchant.ui.ProductsTest.product;
import static com.quavonex.zdbmerchant.ui.ProductsTest.rows;
import static com.quavonex.zdbmerchant.ui.ProductsTest.save;
import static com.quavonex.zdbmerchant.ui.ProductsTest.tabList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.ui.exchange.Exchange;
import com.quavonex.zdbmerchant.ui.exchange.ExchangeAddActivity;
import com.quavonex.zdbmerchant.ui.exchange.ExchangeDescribeActivity;
import com.quavonex.zdbmerchant.ui.exchange.ExchangeDetailActivity;
import com.quavonex.zdbmerchant.ui.exchange.ExchangeManagerActivity;
import com.quavonex.zdbmerchant.ui.exchange.ExchangeUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExchangesTest {

    /**
     * Every test here acts as a logged-in merchant.
     */
    @Before
    public void setUp() {
        loggedInMerchant();
    }

    /**
     * Seeds an exchange for the merchant. state and auditStatus choose its tab: 1/1 on sale, while
     * 2/3 is rejected and listed under review. remark is what a rejected one shows as its reason.
     * gold and totalCount are strings, as the later assertions read them.
     */
    static Map<String, Object> exchange(String name, int state, int auditStatus) {
        return seed("exchange", "merchantId", merchantId(), "productName", name, "state", state, "auditStatus", auditStatus,
                "gold", "300", "totalCount", "5", "rule", "每人限兑一份", "startTime", "2027-01-01", "endTime", "2027-02-01",
                "faceValue", 30, "remark", "图片不清晰", "createTime", "2026-12-01 10:00:00", "checkTime", "2026-12-02 10:00:00");
    }

    @Test
    public void addAnExchangeForAnApprovedProduct() {
        // The exchange needs a product to pick. Its price shows as 30 yuan and its gold as 300,
        // ten gold per yuan.
        product("双人套餐", 1);
        ExchangeManagerActivity main = Robolectric.buildActivity(ExchangeManagerActivity.class).setup().get();
        main.findViewById(R.id.btn_add).performClick();
        IntentForResult addIntent = shadowOf(main).getNextStartedActivityForResult();
        final ExchangeAddActivity add = Robolectric.buildActivity(ExchangeAddActivity.class, addIntent.intent).setup().get();

        // Saving walks the checks in order: product, count, rule, start date.
        save(add, "商品名不能为空");
        pickFromList(() -> add.findViewById(R.id.et_productName).performClick(), 0);
        assertEquals("双人套餐", text(add, R.id.et_productName));
        assertEquals("30元", text(add, R.id.priceTxt));
        assertEquals("300", text(add, R.id.goldTxt));

        save(add, "请输入兑换份数");
        ((EditText) add.findViewById(R.id.exchangeNumEdt)).setText("0");
        save(add, "请输入正确的兑换份数");
        ((EditText) add.findViewById(R.id.exchangeNumEdt)).setText("5");
        save(add, "请输入兑换规则");

        // The rule is edited on its own screen and its result handed back by hand, after which the
        // label shows it.
        add.findViewById(R.id.exchangeRuleTxt).performClick();
        IntentForResult ruleIntent = shadowOf(add).getNextStartedActivityForResult();
        ExchangeDescribeActivity rule = Robolectric.buildActivity(ExchangeDescribeActivity.class, ruleIntent.intent).setup().get();
        ((EditText) rule.findViewById(R.id.et_product_describe)).setText("每人限兑一份");
        rule.findViewById(R.id.tv_save).performClick();
        shadowOf(add).receiveResult(ruleIntent.intent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
        assertEquals("每人限兑一份", text(add, R.id.exchangeRuleTxt));
        save(add, "请输入开始时间");

        // A start three days back is refused. A start tomorrow is kept and fills the end 30 days
        // on, day 1 giving day 31.
        add.findViewById(R.id.beginDataTxt).performClick();
        pickDay(-3);
        assertEquals("有效期开始时间不能小于今天", latestToast());
        add.findViewById(R.id.beginDataTxt).performClick();
        pickDay(1);
        assertEquals(day(1), text(add, R.id.beginDataTxt));
        assertEquals(day(31), text(add, R.id.endDataTxt));
        // Ends under 30 days, or before the start, are refused with their own toasts, leaving the
        // filled-in end in place for the save.
        add.findViewById(R.id.endDataTxt).performClick();
        pickDay(10);
        assertEquals("有效期不能小于30天", latestToast());
        add.findViewById(R.id.endDataTxt).performClick();
        pickDay(0);
        assertEquals("开始时间不能大于结束时间", latestToast());

        // The new exchange lands in the review tab, its row labelled as in review.
        add.findViewById(R.id.tv_save).performClick();
        await(add::isFinishing);
        shadowOf(main).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), null);
        ListView review = tabList(main, 1);
        await(() -> rows(review) == 1);
        Exchange added = (Exchange) review.getItemAtPosition(review.getHeaderViewsCount());
        assertEquals("双人套餐", added.getProductName());
        View row = review.getAdapter().getView(review.getHeaderViewsCount(), null, review);
        assertEquals("审核中", ((android.widget.TextView) row.findViewById(R.id.status_txt)).getText().toString());
    }

    @Test
    public void takeDownThenDeleteAndRowsOpenByStatus() {
        // One exchange on sale and one rejected.
        exchange("上架的", 1, 1);
        exchange("驳回的", 2, 3);
        ExchangeManagerActivity main = Robolectric.buildActivity(ExchangeManagerActivity.class).setup().get();
        ListView onSale = tabList(main, 0);
        clickRow(onSale, 0);
        assertEquals(ExchangeDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Taking it off goes through a confirm dialog, pressed here by its positive button; the
        // tab then shows its empty view.
        onSale.getAdapter().getView(onSale.getHeaderViewsCount(), null, onSale).findViewById(R.id.sold_out_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        final View empty = ((View) onSale.getParent()).findViewById(R.id.view_load_null);
        await(() -> empty.getVisibility() == View.VISIBLE);

        ListView review = tabList(main, 1);
        // A rejected exchange in the review tab opens the editor.
        clickRow(review, 0);
        assertEquals(ExchangeUpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The exchange taken off above is the one row in the taken-down tab; deleting it empties
        // the tab.
        ListView down = tabList(main, 2);
        assertEquals(1, rows(down));
        assertEquals("上架的", ((Exchange) down.getItemAtPosition(down.getHeaderViewsCount())).getProductName());
        down.getAdapter().getView(down.getHeaderViewsCount(), null, down).findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        final View none = ((View) down.getParent()).findViewById(R.id.view_load_null);
        await(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void editARejectedExchangeShowsItsRemarkAndViewOne() {
        // The rejected exchange is opened by an exchangeId extra and shows its remark once loaded.
        final Map<String, Object> rejected = exchange("驳回的", 2, 3);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ExchangeUpdateActivity.class)
                .putExtra("exchangeId", String.valueOf(rejected.get("id")));
        final ExchangeUpdateActivity update = Robolectric.buildActivity(ExchangeUpdateActivity.class, edit).setup().get();
        await(() -> "驳回的".equals(text(update, R.id.et_productName)));
        assertEquals(View.VISIBLE, update.findViewById(R.id.errMsgLayout).getVisibility());
        assertEquals("图片不清晰", text(update, R.id.errMsgTxt));
        ((android.widget.TextView) update.findViewById(R.id.endDataTxt)).setText("2027-01-11");
        update.findViewById(R.id.tv_save).performClick();
        assertEquals("有效期不能小于30天", latestToast());
        ((android.widget.TextView) update.findViewById(R.id.endDataTxt)).setText("2027-02-01");
        ((EditText) update.findViewById(R.id.exchangeNumEdt)).setText("8");
        update.findViewById(R.id.tv_save).performClick();
        await(update::isFinishing);
        assertEquals("8", rejected.get("totalCount"));
        assertEquals(2, rejected.get("auditStatus"));

        // The detail screen, opened with the same extra, shows the gold, the updated count and the
        // rule from the stored row.
        Intent view = new Intent(RuntimeEnvironment.getApplication(), ExchangeDetailActivity.class)
                .putExtra("exchangeId", String.valueOf(rejected.get("id")));
        final ExchangeDetailActivity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, view).setup().get();
        await(() -> "驳回的".equals(text(detail, R.id.et_productName)));
        assertEquals("300", text(detail, R.id.goldTxt));
        assertEquals("8", text(detail, R.id.exchangeNumTxt));
        assertEquals("每人限兑一份", text(detail, R.id.exchangeRuleTxt));
    }
}
