// Part of the backend stand-in: membership plans and packages, and the orders that precede a
// payment. An order is kept unpaid; the payment platform (not rebuilt here) would mark it paid,
// which tests do in its place.
package stub.backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.backend.Backend.Reply;
import stub.backend.Store.Account;

class Payments {
    static final int PAID = 0, UNPAID = 1;

    static void register(Backend backend) {
        final Store store = backend.store;
        String[] names = {"三星会员", "四星会员", "五星会员"};
        for (int grade = 1; grade <= 3; grade++) {
            Map<String, Object> plan = new LinkedHashMap<String, Object>();
            plan.put("grade", grade);
            plan.put("name", names[grade - 1]);
            plan.put("money", String.valueOf(grade * 100 - 1));
            plan.put("effectiveTime", 12);
            store.insert("memberPlan", plan);
        }
        int[][] combos = {{1, 30}, {3, 80}, {12, 298}};
        for (int[] c : combos) {
            Map<String, Object> combo = new LinkedHashMap<String, Object>();
            combo.put("months", c[0]);
            combo.put("money", (double) c[1]);
            store.insert("combo", combo);
        }

        backend.route("member/memberList.do", r -> Reply.ok(Collections.singletonMap("list", store.table("memberPlan"))));

        backend.route("merchantComboList.do", r -> Reply.ok(Collections.singletonMap("list", store.table("combo"))));

        // userId, merchantId, userName, merchantName, payWay (1 union, 2 ali, 3 weixin), money, type,
        // targetId: the order, kept unpaid, and its trade number
        backend.route("thirdPay.do", r -> {
            Account account = store.byUserId(r.get("userId"));
            int payWay = r.getInt("payWay", 0);
            if (account == null) {
                return Reply.error(-3, "用户信息不能为空");
            }
            if (payWay < 1 || payWay > 3 || r.getDouble("money", 0) <= 0) {
                return Reply.error(1, "订单信息有误");
            }
            Map<String, Object> order = new LinkedHashMap<String, Object>(r.params);
            order.put("status", UNPAID);
            order = store.insert("order", order);
            order.put("tradeNo", "T" + System.currentTimeMillis() / 1000 + order.get("id"));
            return Reply.ok(Collections.singletonMap("tradeNo", order.get("tradeNo")));
        });

        // orderId (the trade number), userId
        backend.route("payment/recharge/getOrderStatus.do", r -> {
            for (Map<String, Object> order : store.table("order")) {
                if (order.get("tradeNo").equals(r.get("orderId")) && order.get("userId").equals(r.get("userId"))) {
                    return Reply.ok(Collections.singletonMap("status", order.get("status")));
                }
            }
            return Reply.error(1, "订单不存在");
        });
    }
}
