/*
 * Robolectric tests that seed sales and balance rows for a logged-in merchant, open the record
 * screens and check what their lists, counters and detail views show. The helpers find the list on
 * the pager page that is showing, count only data rows, and click the load-more footer. Each test
 * seeds its rows before building the activity, because the screens load their data as they start.
 */
package com.quavonex.zdbmerchant.activity;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.awaitHttps;
import static com.quavonex.zdbmerchant.AppTestSupport.clickRow;
import static com.quavonex.zdbmerchant.AppTestSupport.daysFromNow;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.AccountDetail;
import com.quavonex.zdbmerchant.model.Money;
import com.quavonex.zdbmerchant.ui.notes.Notes;
import com.quavonex.zdbmerchant.view.dialog.AccountDetailDialog;
import com.quavonex.zdbmerchant.widget.listView.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sales records, balance records and account details of the logged-in merchant. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Before
    public void setUp() {
        // Each test needs a logged-in merchant, because every seeded row and every screen uses its
        // merchant id.
        loggedInMerchant();
    }

    /**
     * Seeds one consumption row dated daysAgo days before now, with the same amounts each time. A
     * null nick is shown as the anonymous user, and the order number is "NO" followed by the name,
     * so a dialog can be matched to its row.
     */
    private static void sale(String name, String nick, int daysAgo) {
        seed("consumption", "merchantId", merchantId(), "couponsName", name, "username", nick, "createTime", daysFromNow(-daysAgo),
                "costPrice", "8.00", "couponsFvalue", "10", "totalAmount", 10.0, "nowBalance", 100.0, "actualAmount", 8.0,
                "daozhangAmount", 7.5, "profitsAmount", 0.5, "tongbao", "0", "ordersNumber", "NO" + name, "type", 1);
    }

    /** The list in the ViewPager's current page. */
    private static XListView pageList(FragmentActivity activity) {
        // The page fragment is found by the tag FragmentPagerAdapter gives its pages,
        // "android:switcher:<pager id>:<position>". If that page has not been attached yet, the
        // lookup returns null and the next line throws.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager1);
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + pager.getCurrentItem());
        return (XListView) page.getView().findViewById(R.id.xListView1);
    }

    private static int rows(ListView list) {
        // The adapter count includes header and footer views. For example, 10 entries with one
        // header and one footer give 12 - 1 - 1 = 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void salesRecordsByTimeTabWithCountsAndPaging() {
        // One sale from yesterday with no nickname, then 11 from today. That makes the counters 1,
        // 11 and 12, and needs two pages on the today tab.
        sale("昨日券", null, 1);
        for (int i = 0; i < 11; i++) {
            sale("今日券" + i, "玩家" + i, 0);
        }
        final NoteMainActivity notes = Robolectric.buildActivity(NoteMainActivity.class).setup().get();
        // The counters start at "0" and fill in once loading ends, so the test waits on the total
        // before it reads the others.
        await(() -> !text(notes, R.id.all).equals("0"));
        assertEquals("1", text(notes, R.id.yestoday));
        assertEquals("11", text(notes, R.id.day));
        assertEquals("12", text(notes, R.id.all));
        final XListView yesterday = pageList(notes);
        await(() -> rows(yesterday) == 1);
        // Data rows start after the header views, so the first entry sits at
        // getHeaderViewsCount().
        Notes row = (Notes) yesterday.getItemAtPosition(yesterday.getHeaderViewsCount());
        assertEquals("昨日券", row.getPrname());
        View rowView = yesterday.getAdapter().getView(yesterday.getHeaderViewsCount(), null, yesterday);
        assertEquals("匿名用户", ((TextView) rowView.findViewById(R.id.player_txt)).getText().toString());
        assertEquals("¥8.00", ((TextView) rowView.findViewById(R.id.price_txt)).getText().toString());
        awaitHttps("couponsList.do");

        // Switches to the today tab. Idling the main looper lets the pager settle, so pageList
        // reads the new current item.
        notes.findViewById(R.id.text2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final XListView today = pageList(notes);
        // Only 10 of the 11 sales come back on the first page. The list is in reverse seeding
        // order, so the last sale seeded is first.
        await(() -> rows(today) == 10);
        assertEquals("今日券10", ((Notes) today.getItemAtPosition(today.getHeaderViewsCount())).getPrname());
        clickFooter(today);
        await(() -> rows(today) == 11);
        // After the footer loads the second page, the first sale seeded ends up at index 10.
        assertEquals("今日券0", ((Notes) today.getItemAtPosition(today.getHeaderViewsCount() + 10)).getPrname());
    }

    private static void clickFooter(ListView list) {
        // The footer is the last adapter position. For a footer position the adapter gives back
        // the footer view itself, so clicking it fires its load-more listener.
        int footer = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(footer, null, list).performClick();
    }

    @Test
    public void balanceRecordsByTabAndDetail() {
        // An income row of +100 and a spending row of -30. The all tab shows both, with the one
        // seeded later first, and the second tab keeps only the income row.
        seed("balance", "merchantId", merchantId(), "changeBalance", 100.0, "createTime", daysFromNow(0), "paymentType", 2,
                "type", 1, "username", "13800000000", "transactionNumber", "T1");
        seed("balance", "merchantId", merchantId(), "changeBalance", -30.0, "createTime", daysFromNow(0), "paymentType", 0,
                "type", -1, "transactionNumber", "T2");
        final MoneyNotesActivity money = Robolectric.buildActivity(MoneyNotesActivity.class).setup().get();
        final XListView all = pageList(money);
        await(() -> rows(all) == 2);
        assertEquals(-30.0, ((Money) all.getItemAtPosition(all.getHeaderViewsCount())).getChangeBalance(), 0);

        money.findViewById(R.id.text2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final XListView income = pageList(money);
        await(() -> rows(income) == 1);
        // Clicking the row only records the intent for the detail screen. The test then builds
        // that screen from the recorded intent.
        clickRow(income, 0);
        Intent next = shadowOf((Activity) money).getNextStartedActivity();
        final MoneyDetailActivity detail = Robolectric.buildActivity(MoneyDetailActivity.class, next).setup().get();
        await(() -> !text(detail, R.id.money_txt).isEmpty());
        // The amount is shown with a sign and two decimals, and the test checks how payment type
        // and type are shown as text.
        assertEquals("+100.00", text(detail, R.id.money_txt));
        assertEquals("支付宝支付", text(detail, R.id.way_txt));
        assertEquals("商家充值", text(detail, R.id.type_number_txt));
    }

    @Test
    public void accountDetailsTodayAndAllOpenTheDetailDialog() {
        // One sale from three days ago and one from today. The today screen lists only the newer
        // one, and the all screen lists both, newest first.
        sale("旧券", "老客", 3);
        sale("新券", "新客", 0);
        final AccountDetailTodayActivity today = Robolectric.buildActivity(AccountDetailTodayActivity.class).setup().get();
        final XListView todayList = (XListView) today.findViewById(R.id.xListView1);
        await(() -> rows(todayList) == 1);
        clickRow(todayList, 0);
        AccountDetailDialog dialog = (AccountDetailDialog) ShadowDialog.getLatestDialog();
        // The dialog shows totalAmount (10.0) as "10.00", next to the buyer's nickname and the
        // order number.
        assertEquals("10.00", ((TextView) dialog.findViewById(R.id.money_txt)).getText().toString());
        assertEquals("新客", ((TextView) dialog.findViewById(R.id.play_txt)).getText().toString());
        assertEquals("NO新券", ((TextView) dialog.findViewById(R.id.order_txt)).getText().toString());

        final AccountDetailAllActivity all = Robolectric.buildActivity(AccountDetailAllActivity.class).setup().get();
        final XListView allList = (XListView) all.findViewById(R.id.xListView1);
        await(() -> rows(allList) == 2);
        assertEquals("旧券", ((AccountDetail) allList.getItemAtPosition(allList.getHeaderViewsCount() + 1)).getCouponsName());
        assertTrue(text(all, R.id.title).contains("全部"));
    }
}
