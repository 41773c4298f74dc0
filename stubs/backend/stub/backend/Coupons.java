// Part of the backend stand-in: the merchant's coupons and their types, welfare merchants,
// cashback totals, exchange requests between merchants, and charging a scanned player.
package stub.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.backend.Backend.Reply;
import stub.backend.Store.Account;

class Coupons {
    static final String[][] TYPES = {{"1", "折扣券"}, {"2", "立减券"}, {"3", "商品券"}, {"4", "消费券"}, {"5", "福利券"},
            {"6", "代金券"}, {"9", "执到宝通用券"}, {"10", "兑换券"}};

    static void register(Backend backend) {
        final Store store = backend.store;
        store.pages.put("mCoupons/getAddComment.do", "发券须知：券发布后需平台审核，审核通过后上线。");

        backend.route("mCoupons/getAddComment.do", r -> Reply.ok(Collections.singletonMap("context", store.pages.get("mCoupons/getAddComment.do"))));

        // merchantId
        backend.route("mCoupons/queryCouponsType.do", r -> {
            List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
            for (String[] t : TYPES) {
                Map<String, Object> type = new LinkedHashMap<String, Object>();
                type.put("cTypeType", t[0]);
                type.put("cTypeName", t[1]);
                types.add(type);
            }
            return Reply.ok(Collections.singletonMap("CouponsTypeList", types));
        });

        Backend.Endpoint add = r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null || r.missing("name") || r.missing("cTypeType")) {
                return Reply.error(-3, "参数错误");
            }
            Map<String, Object> coupon = new LinkedHashMap<String, Object>();
            coupon.put("merchantId", account.str("merchantId"));
            coupon.put("mName", account.str("merchantName"));
            coupon.put("mcName", r.get("name"));
            coupon.put("cTypeType", r.get("cTypeType"));
            coupon.put("cTypeName", typeName(r.get("cTypeType")));
            coupon.put("mcType", typeName(r.get("cTypeType")));
            coupon.put("activityType", r.get("isActivityType"));
            coupon.put("appType", r.get("useType"));
            coupon.put("valuePrice", r.get("valuePrice"));
            coupon.put("presentPrice", r.get("presentPrice"));
            coupon.put("imgUrl", r.get("img"));
            coupon.put("sumNumber", r.get("sumNumber"));
            coupon.put("startTime", r.get("startTime"));
            coupon.put("endTime", r.get("enTime"));
            coupon.put("regular", r.get("regular"));
            coupon.put("fuliMerchantId", r.get("fuliMerchantId"));
            coupon.put("status", 1);
            coupon = store.insert("coupon", coupon);
            coupon.put("mcId", String.valueOf(coupon.get("id")));
            coupon.put("hrId", "HR" + coupon.get("id"));
            return Reply.ok(null);
        };
        backend.route("mCoupons/addMerchantCoupons.do", add);
        backend.route("fuli/addMerchantCoupons.do", add);

        // merchantId, status (99 all), isActivityType, appType (the pick-up channel), pageNum, pageSize
        backend.route("mCoupons/MerchantCouponsList.do", r -> {
            List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : Records.rows(store, "coupon", r.get("merchantId"))) {
                String status = "99".equals(r.get("status")) ? null : r.get("status");
                if (matches(c, "status", status) && matches(c, "activityType", r.get("isActivityType"))
                        && matches(c, "appType", r.get("appType"))) {
                    chosen.add(c);
                }
            }
            return Reply.ok(Shop.pageResult(chosen, "list", r));
        });

        // merchantId, pageNum, pageSize: the merchant's coupons that can offset a welfare coupon
        backend.route("mCoupons/MerchantCouponsSpList.do", r ->
                Reply.ok(Shop.pageResult(Records.rows(store, "coupon", r.get("merchantId")), "list", r)));

        // name, pageNum, pageSize: merchants whose name holds the keyword
        backend.route("fuli/getMerchantList.do", r -> {
            List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
            for (Account a : store.accounts) {
                String name = a.str("merchantName");
                if (name != null && name.contains(r.get("name") == null ? "" : r.get("name"))) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("id", a.str("merchantId"));
                    m.put("name", name);
                    m.put("logo", a.get("merchantLogo"));
                    chosen.add(m);
                }
            }
            return Reply.ok(Shop.pageResult(chosen, "list", r));
        });

        // merchantId: cashback totals from the merchant's stored integral
        backend.route("getMerchantIntegral.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null) {
                return Reply.error(-3, "用户信息不能为空");
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("merchantIntegral", account.num("merchantIntegral"));
            result.put("integralTime", account.num("integralTime"));
            return Reply.ok(result);
        });

        // the merchants a request can go to: every other merchant with a name
        backend.route("merchantSub/merchantSubJsf.do", r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Account a : store.accounts) {
                if (a.str("merchantName") != null && !a.str("merchantId").equals(r.get("merchantId"))) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("id", a.str("merchantId"));
                    m.put("name", a.str("merchantName"));
                    list.add(m);
                }
            }
            return Reply.ok(list);
        });

        backend.route("merchantSub/merchantSubLy.do", r -> Reply.ok(store.table("subSource")));
        String[][] sources = {{"1", "余额"}, {"2", "通用券"}};
        for (String[] s : sources) {
            Map<String, Object> source = new LinkedHashMap<String, Object>();
            source.put("type", s[0]);
            source.put("name", s[1]);
            store.table("subSource").add(source);
        }

        // merchantId, money, thirdParty (receiver), subType (purpose), subLy (source)
        backend.route("merchantSub/adMerchantSub.do", r -> {
            if (store.byMerchantId(r.get("merchantId")) == null || store.byMerchantId(r.get("thirdParty")) == null) {
                return Reply.error(1, "没有接收方信息");
            }
            store.insert("merchantSub", new LinkedHashMap<String, Object>(r.params));
            return Reply.ok(null);
        });

        // playerToken, sysTime, merchantId, paymentMoney: a charge request sent to the player
        backend.route("payment/paymentPlayer.do", r -> {
            if (r.missing("playerToken") || r.getDouble("paymentMoney", 0) <= 0 || store.byMerchantId(r.get("merchantId")) == null) {
                return Reply.error(1, "参数错误");
            }
            store.insert("playerCharge", new LinkedHashMap<String, Object>(r.params));
            return Reply.ok(null);
        });
    }

    static String typeName(String type) {
        for (String[] t : TYPES) {
            if (t[0].equals(type)) {
                return t[1];
            }
        }
        return "";
    }

    /** An absent or empty filter matches every row. */
    private static boolean matches(Map<String, Object> row, String field, String value) {
        return value == null || value.isEmpty() || value.equals(String.valueOf(row.get(field)));
    }
}
