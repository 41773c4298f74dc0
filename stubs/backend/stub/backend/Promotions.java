// Part of the backend stand-in: free-coupon events and headline adverts, and the gold they cost.
// Gold comes from the merchant's stored merchantGold; when it falls short, balance makes up the
// rest at 10 gold per yuan. A reply that charged gold carries the new merchantGold and balance.
package stub.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.backend.Backend.Reply;
import stub.backend.Backend.Request;
import stub.backend.Store.Account;

class Promotions {
    /** Event and advert tabs: 1 on, 2 in review or rejected, 3 off. auditStatus: 1 approved, 2 reviewing, 3 rejected. */
    static final int ON = 1, IN_REVIEW = 2, OFF = 3;
    /** The ad slots' labels; an advert names its slot by number, 1 for the first. */
    static final String[] POSITIONS = {"第一屏", "第二屏", "第三屏", "第四屏"};

    static void register(final Backend backend) {
        final Store store = backend.store;

        // merchantId, type, pageSize, pageNum
        backend.route("merchantActivityList.do", r -> {
            List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> e : Records.rows(store, "event", r.get("merchantId"))) {
                if (String.valueOf(e.get("state")).equals(r.get("type"))) {
                    chosen.add(e);
                }
            }
            return Reply.ok(Shop.pageResult(chosen, "activityList", r));
        });

        // merchantId, auditStatus: the merchant's events of that audit status (advert picker)
        backend.route("activityList.do", r -> {
            List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> e : Records.rows(store, "event", r.get("merchantId"))) {
                if (String.valueOf(e.get("auditStatus")).equals(r.get("auditStatus"))) {
                    chosen.add(e);
                }
            }
            return Reply.ok(Collections.singletonMap("activityList", chosen));
        });

        // userId, merchantId, productId, count, name, prizeIntroduce, startTime, endTime,
        // couponsStartTime, couponsEndTime, gold
        backend.route("addActivity.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            Map<String, Object> product = store.find("product", r.get("productId"));
            if (account == null || product == null) {
                return Reply.error(-3, "参数错误");
            }
            int gold = r.getInt("gold", 0);
            if (!charge(account, gold)) {
                return Reply.error(2, "金币不足");
            }
            Map<String, Object> event = new LinkedHashMap<String, Object>();
            event.put("merchantId", account.str("merchantId"));
            event.put("createTime", Store.now());
            event.put("nowFee", gold);
            event = store.insert("event", event);
            saveEvent(event, product, r);
            return Reply.ok(goldResult(account));
        });

        // activityId: the detail as a JSON string
        backend.route("activityDetail.do", r -> {
            Map<String, Object> event = store.find("event", r.get("activityId"));
            if (event == null) {
                return Reply.error(1, "活动不存在");
            }
            return Reply.ok(Collections.singletonMap("activityDetail", backend.gson().toJson(event)));
        });

        // activityId plus the fields of addActivity.do; gold above what was paid is charged
        backend.route("updateActivity.do", r -> {
            Map<String, Object> event = store.find("event", r.get("activityId"));
            Account account = store.byMerchantId(r.get("merchantId"));
            Map<String, Object> product = store.find("product", r.get("productId"));
            if (event == null || account == null || product == null) {
                return Reply.error(-3, "参数错误");
            }
            int paid = ((Number) event.get("nowFee")).intValue();
            int gold = r.getInt("gold", paid);
            if (gold > paid && !charge(account, gold - paid)) {
                return Reply.error(2, "金币不足");
            }
            event.put("nowFee", Math.max(gold, paid));
            saveEvent(event, product, r);
            return Reply.ok(goldResult(account));
        });

        // activityId: take off sale
        backend.route("disableActivity.do", r -> {
            Map<String, Object> event = store.find("event", r.get("activityId"));
            if (event == null || !Integer.valueOf(ON).equals(event.get("state"))) {
                return Reply.error(1, "该活动未上架");
            }
            event.put("state", OFF);
            return Reply.ok(null);
        });

        // activityId
        backend.route("deleteActivity.do", r -> {
            Map<String, Object> event = store.find("event", r.get("activityId"));
            if (event == null) {
                return Reply.error(1, "活动不存在");
            }
            store.table("event").remove(event);
            return Reply.ok(null);
        });

        // merchantId, auditStatus, pageSize, pageNum
        backend.route("adList.do", r -> {
            List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> ad : Records.rows(store, "advert", r.get("merchantId"))) {
                if (String.valueOf(ad.get("auditStatus")).equals(r.get("auditStatus"))) {
                    chosen.add(ad);
                }
            }
            return Reply.ok(Shop.pageResult(chosen, "adList", r));
        });

        // userId, merchantId, slogan, startTime, endTime, totalCount, singleGold, imgId, url,
        // position (slot 1-4), activityId: the shares times the gold per view is charged
        backend.route("addAd.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null || r.missing("slogan") || r.missing("imgId")) {
                return Reply.error(-3, "参数错误");
            }
            if (!takeGold(account, r.getInt("totalCount", 0) * r.getInt("singleGold", 0))) {
                return Reply.error(2, "用户金币不足");
            }
            Map<String, Object> ad = new LinkedHashMap<String, Object>();
            ad.put("merchantId", account.str("merchantId"));
            ad.put("createTime", Store.now());
            ad.put("nowCount", "0");
            ad = store.insert("advert", ad);
            saveAdvert(store, ad, r);
            return Reply.ok(goldResult(account));
        });

        // adId: the detail as a JSON string
        backend.route("adDetail.do", r -> {
            Map<String, Object> ad = store.find("advert", r.get("adId"));
            if (ad == null) {
                return Reply.error(1, "广告不存在");
            }
            return Reply.ok(Collections.singletonMap("adDetail", backend.gson().toJson(ad)));
        });

        // adId, startTime, endTime, totalCount, singleGold, imgId, position (optional), url,
        // slogan: gold above what the shares cost before is charged
        backend.route("updateAd.do", r -> {
            Map<String, Object> ad = store.find("advert", r.get("adId"));
            if (ad == null) {
                return Reply.error(1, "广告不存在");
            }
            Account account = store.byMerchantId(String.valueOf(ad.get("merchantId")));
            int paid = Integer.parseInt(String.valueOf(ad.get("totalCount"))) * Integer.parseInt(String.valueOf(ad.get("singleGold")));
            if (!takeGold(account, Math.max(0, r.getInt("totalCount", 0) * r.getInt("singleGold", 0) - paid))) {
                return Reply.error(2, "用户金币不足");
            }
            if (r.missing("imgId")) {
                r.params.put("imgId", String.valueOf(ad.get("imgId")));
            }
            saveAdvert(store, ad, r);
            return Reply.ok(goldResult(account));
        });

        // the ad slots and their prices
        backend.route("adPriceList.do", r -> Reply.ok(Collections.singletonMap("adPriceList", store.table("adPrice"))));
        for (int i = 0; i < POSITIONS.length; i++) {
            Map<String, Object> price = new LinkedHashMap<String, Object>();
            price.put("position", POSITIONS[i]);
            price.put("price", 40 - i * 10);
            store.insert("adPrice", price);
        }
    }

    /** Takes gold from merchantGold, then the shortfall from balance (10 gold a yuan). */
    static boolean charge(Account account, int gold) {
        double merchantGold = account.num("merchantGold"), balance = account.num("balance");
        if (gold > merchantGold + balance * 10) {
            return false;
        }
        double fromBalance = Math.max(0, gold - merchantGold) / 10.0;
        account.info.put("merchantGold", (int) Math.max(0, merchantGold - gold));
        account.info.put("balance", balance - fromBalance);
        account.info.put("availableBalance", account.num("availableBalance") - fromBalance);
        return true;
    }

    /** Takes gold from merchantGold alone: adverts are paid in gold. */
    private static boolean takeGold(Account account, int gold) {
        if (gold > account.num("merchantGold")) {
            return false;
        }
        account.info.put("merchantGold", (int) account.num("merchantGold") - gold);
        return true;
    }

    static Map<String, Object> goldResult(Account account) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("merchantGold", account.get("merchantGold"));
        result.put("balance", account.get("balance"));
        return result;
    }

    private static void saveEvent(Map<String, Object> event, Map<String, Object> product, Request r) {
        event.put("productId", String.valueOf(product.get("id")));
        event.put("productName", product.get("name"));
        event.put("productImg", product.get("img"));
        event.put("name", r.get("name"));
        event.put("nowCount", r.get("count"));
        event.put("prizeIntroduce", r.get("prizeIntroduce"));
        event.put("startTime", r.get("startTime"));
        event.put("endTime", r.get("endTime"));
        event.put("coupStartTime", r.get("couponsStartTime"));
        event.put("coupEndTime", r.get("couponsEndTime"));
        event.put("state", IN_REVIEW);
        event.put("auditStatus", 2);
        event.put("status", 1);
        event.put("remark", null);
    }

    private static void saveAdvert(Store store, Map<String, Object> ad, Request r) {
        for (String field : new String[]{"slogan", "startTime", "endTime", "totalCount", "singleGold", "url", "imgId"}) {
            ad.put(field, r.get(field));
        }
        Map<String, Object> pic = store.find("pic", r.get("imgId"));
        ad.put("img", pic == null ? null : pic.get("url"));
        int position = r.getInt("position", 0);
        if (position >= 1 && position <= POSITIONS.length) {
            ad.put("position", POSITIONS[position - 1]);
        }
        if (!r.missing("activityId")) {
            Map<String, Object> event = store.find("event", r.get("activityId"));
            ad.put("activityId", r.get("activityId"));
            ad.put("name", event == null ? null : event.get("name"));
        }
        ad.put("auditStatus", 2);
        ad.put("remark", null);
    }
}
