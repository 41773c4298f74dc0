/*
 * Checks the merchant notice list against the backend's notice and noticeRead tables. setUp
 * empties both tables and logs a merchant in, and each test then opens the list and waits for its
 * loading view to hide. Opening a row must start the detail screen with that notice and write
 * exactly one noticeRead record, after which a reopened list marks only that notice as read.
 */
package com.quavonex.zdbmerchant.activity;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.clickRow;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.model.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Before
    public void setUp() {
        // Clearing both tables makes the seeded notices and the one read record counted later the
        // only rows present.
        backend().store.table("notice").clear();
        backend().store.table("noticeRead").clear();
        loggedInMerchant();
    }

    private MessageActivity openList() {
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The fetch is asynchronous, so the list or empty view is only final once the loading view
        // is GONE.
        await(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void openingANoticeShowsItAndMarksItRead() {
        seed("notice", "title", "系统维护", "content", "今晚十点维护", "createTime", "2026-12-01 10:20:30");
        seed("notice", "title", "新功能上线", "content", "支持兑换", "createTime", "2026-12-02 08:00:00");
        MessageActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.xListView1);
        // getItemAtPosition counts header views, so the first data row sits at
        // getHeaderViewsCount(). The later-created notice comes first, so the list runs newest
        // first.
        Message first = (Message) rows.getItemAtPosition(rows.getHeaderViewsCount());
        assertEquals("新功能上线", first.getTitle());
        assertEquals(0, first.getHasRead());

        clickRow(rows, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        final MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        assertEquals("新功能上线", text(detail, R.id.titleTxt));
        assertEquals("支持兑换", text(detail, R.id.contentTxt));
        // The detail screen shows the creation time without its seconds.
        assertEquals("2026-12-02 08:00", text(detail, R.id.createTimeTxt));
        // The read mark is written asynchronously, so this polls until the table holds one record.
        await(() -> backend().store.table("noticeRead").size() == 1);

        MessageActivity again = openList();
        ListView reloaded = (ListView) again.findViewById(R.id.xListView1);
        // After reloading, the opened notice is still first and is now read, while the second
        // stays unread.
        assertEquals(1, ((Message) reloaded.getItemAtPosition(reloaded.getHeaderViewsCount())).getHasRead());
        assertEquals(0, ((Message) reloaded.getItemAtPosition(reloaded.getHeaderViewsCount() + 1)).getHasRead());
    }

    @Test
    public void noNoticesShowsTheEmptyView() {
        MessageActivity list = openList();
        // With nothing seeded, the empty view shows instead of rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_load_null).getVisibility());
    }
}
