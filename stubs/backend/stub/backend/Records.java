// Part of the backend stand-in: notices, sales (coupon consumption) and balance records, and the
// pages the app opens in a web view.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import stub.backend.Backend.Reply;
import stub.backend.Backend.Request;

/**
 * Each route answers from the in-memory Store: notices are listed newest first with hasRead set
 * per user, consumption and balance lists filter one merchant's rows, and the info pages are fixed
 * HTML put into store.pages at registration. The helpers run in a set order: rows picks a
 * merchant's rows newest first, onDay keeps those whose createTime starts with a given day's
 * yyyy-MM-dd, and page keeps up to PAGE_SIZE rows with an id below endId. couponsList.do sets seen
 * = true on each listed row, and that row is the stored one, not a copy. The page routes read
 * store.pages on each request, so a test that replaces an entry changes what is served.
 */
class Records {
    static final int PAGE_SIZE = 10;

    static void register(Backend backend) {
        final Store store = backend.store;

        // userId: every notice, with hasRead for this user
        backend.route("noticeList.do", r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> notice : store.table("notice")) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(notice);
                row.put("hasRead", hasRead(store, r.get("userId"), notice) ? 1 : 0);
                list.add(row);
            }
            Collections.reverse(list);
            return Reply.ok(Collections.singletonMap("noticeList", list));
        });

        // userId, noticeId
        backend.route("addNoticeRead.do", r -> {
            if (store.find("notice", r.get("noticeId")) == null) {
                return Reply.error(1, "公告不存在");
            }
            Map<String, Object> mark = new LinkedHashMap<String, Object>();
            mark.put("userId", r.get("userId"));
            mark.put("noticeId", r.get("noticeId"));
            store.insert("noticeRead", mark);
            return Reply.ok(null);
        });

        // merchantId, timeType (0 yesterday, 1 today, 2 all), endId: coupon-use records; the rows
        // listed count as seen (userInfo's unreadMerchantConsumptionRecord)
        backend.route("couponsList.do", r -> {
            List<Map<String, Object>> mine = rows(store, "consumption", r.get("merchantId"));
            List<Map<String, Object>> yesterday = onDay(mine, -1), today = onDay(mine, 0);
            int timeType = r.getInt("timeType", 2);
            List<Map<String, Object>> chosen = timeType == 0 ? yesterday : timeType == 1 ? today : mine;
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : page(chosen, r.getInt("endId", 0))) {
                c.put("seen", true);
                Map<String, Object> note = new LinkedHashMap<String, Object>();
                note.put("id", c.get("id"));
                note.put("prname", c.get("couponsName"));
                note.put("consume_time", c.get("createTime"));
                note.put("pnick", c.get("username"));
                note.put("costPrice", c.get("costPrice"));
                note.put("faceValue", c.get("couponsFvalue"));
                list.add(note);
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("yesterday", yesterday.size());
            result.put("day", today.size());
            result.put("all", mine.size());
            result.put("list", list);
            return Reply.ok(result);
        });

        // merchantId, timeType (1 today, 2 all), endId: the account lines of each consumption
        backend.route("merchantConsumptionRecord.do", r -> {
            List<Map<String, Object>> mine = rows(store, "consumption", r.get("merchantId"));
            List<Map<String, Object>> chosen = r.getInt("timeType", 2) == 1 ? onDay(mine, 0) : mine;
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("list", page(chosen, r.getInt("endId", 0)));
            result.put("count", chosen.size());
            return Reply.ok(result);
        });

        // merchantId, type (1 all, 2 income, 3 expense), endId
        backend.route("balanceRecordList.do", r -> {
            List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
            int type = r.getInt("type", 1);
            for (Map<String, Object> b : rows(store, "balance", r.get("merchantId"))) {
                double change = ((Number) b.get("changeBalance")).doubleValue();
                if (type == 1 || (type == 2 && change > 0) || (type == 3 && change < 0)) {
                    chosen.add(b);
                }
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("list", page(chosen, r.getInt("endId", 0)));
            result.put("count", chosen.size());
            return Reply.ok(result);
        });

        // id
        backend.route("balanceRecordDetails.do", r -> {
            Map<String, Object> record = store.find("balance", r.get("id"));
            if (record == null) {
                return Reply.error(1, "记录不存在");
            }
            return Reply.ok(Collections.singletonMap("balanceRecordInfo", record));
        });

        for (final String route : new String[]{"kefu/1.do", "novice.do", "toAboutUs.do", "member/toMemberInfo.do"}) {
            backend.route(route, r -> {
                String html = "<html><head><meta charset=\"utf-8\"></head><body>" + store.pages.get(route) + "</body></html>";
                return Reply.raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            });
        }
        store.pages.put("kefu/1.do", "<h1>联系客服</h1><p>客服热线 4000-123-456</p>");
        store.pages.put("novice.do", "<h1>新手上路</h1><p>注册、申请入驻、发布商品与活动。</p>");
        store.pages.put("toAboutUs.do", "<h1>关于我们</h1>");
        store.pages.put("member/toMemberInfo.do", "<h1>会员特权</h1>");
        store.pages.put("regDesc.do", "<h1>用户使用协议</h1><p>注册即表示同意本协议。</p>");
        // the sign-up agreement, as HTML text inside the JSON reply
        backend.route("regDesc.do", r -> Reply.ok(store.pages.get("regDesc.do")));
    }

    /** Whether this user has marked the notice read (addNoticeRead.do). */
    static boolean hasRead(Store store, String userId, Map<String, Object> notice) {
        for (Map<String, Object> mark : store.table("noticeRead")) {
            if (mark.get("userId").equals(userId) && mark.get("noticeId").equals(String.valueOf(notice.get("id")))) {
                return true;
            }
        }
        return false;
    }

    /** The merchant's rows of a table, newest (highest id) first. */
    static List<Map<String, Object>> rows(Store store, String table, String merchantId) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.table(table)) {
            if (String.valueOf(row.get("merchantId")).equals(merchantId)) {
                mine.add(0, row);
            }
        }
        return mine;
    }

    /** The rows whose createTime falls on today plus offset days. */
    static List<Map<String, Object>> onDay(List<Map<String, Object>> rows, int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        String prefix = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.get("createTime")).startsWith(prefix)) {
                chosen.add(row);
            }
        }
        return chosen;
    }

    /** One page of rows (newest first) after the row with id endId; endId 0 is the first page. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, int endId) {
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if ((endId == 0 || ((Number) row.get("id")).intValue() < endId) && page.size() < PAGE_SIZE) {
                page.add(row);
            }
        }
        return page;
    }

    static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
