// Part of the backend stand-in: what the dashboard and the tabs ask for: today's sales, the
// platform integral, redeeming a coupon serial, feedback, the avatar and the app's versions.
package stub.backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.backend.Backend.Reply;
import stub.backend.Backend.Request;
import stub.backend.Store.Account;

class Hubs {
    static void register(Backend backend) {
        final Store store = backend.store;

        // merchantId, time (yyyy-MM-dd): the sum of that day's received amounts
        backend.route("merchantConsumptionRecordSum.do", r -> {
            double sum = 0;
            for (Map<String, Object> c : Records.rows(store, "consumption", r.get("merchantId"))) {
                if (String.valueOf(c.get("createTime")).startsWith(String.valueOf(r.get("time")))) {
                    sum += ((Number) c.get("actualAmount")).doubleValue();
                }
            }
            return Reply.ok(Collections.singletonMap("ActualAmountSum", String.format("%.2f", sum)));
        });

        // the platform's integral: what all merchants hold
        backend.route("getGgIntegral.do", r -> {
            double integral = 0;
            for (Account a : store.accounts) {
                integral += a.num("merchantIntegral");
            }
            return Reply.ok(Collections.singletonMap("resultMap", Collections.singletonMap("integral", integral)));
        });

        // consumeCode, userId: redeems a player's coupon once
        backend.route("consumeCoupons.do", r -> {
            Map<String, Object> coupon = coupon(store, r);
            if (coupon == null) {
                return Reply.error(1, "该券不存在");
            }
            if (!Integer.valueOf(0).equals(coupon.get("status"))) {
                return Reply.error(2, "该券已使用");
            }
            coupon.put("status", 1);
            Map<String, Object> sale = new LinkedHashMap<String, Object>();
            sale.put("merchantId", coupon.get("merchantId"));
            sale.put("couponsName", coupon.get("name"));
            sale.put("couponsFvalue", String.valueOf(coupon.get("costPrice")));
            sale.put("costPrice", String.valueOf(coupon.get("costPrice")));
            sale.put("actualAmount", ((Number) coupon.get("costPrice")).doubleValue());
            sale.put("totalAmount", ((Number) coupon.get("costPrice")).doubleValue());
            sale.put("createTime", Store.now());
            store.insert("consumption", sale);
            return Reply.ok(null);
        });

        // consumeCode, userId: the coupon behind a serial, before it is redeemed
        backend.route("getCouponsInfo.do", r -> {
            Map<String, Object> coupon = coupon(store, r);
            return coupon == null ? Reply.error(1, "该券不存在") : Reply.ok(Collections.singletonMap("coupons", coupon));
        });

        // userId, content
        backend.route("addFeedBack.do", r -> {
            if (r.missing("content")) {
                return Reply.error(1, "请输入反馈内容");
            }
            store.insert("feedback", new LinkedHashMap<String, Object>(r.params));
            return Reply.ok(null);
        });

        // merchantId, image (file): the new avatar, served at url
        backend.route("updateLogo.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            byte[] image = r.files.get("image");
            if (account == null) {
                return Reply.error(-3, "用户信息不能为空");
            }
            if (image == null || image.length == 0) {
                return Reply.error(1, "上传失败");
            }
            String url = "upload/" + store.nextId() + ".jpg";
            store.files.put(url, image);
            account.info.put("merchantLogo", url);
            return Reply.ok(Collections.singletonMap("url", url));
        });

        // code (the installed versionCode), type: the newest version when it is newer
        backend.route("versionUpgrade.do", r -> {
            Map<String, Object> newest = null;
            for (Map<String, Object> v : store.table("version")) {
                if (((Number) v.get("code")).intValue() > r.getInt("code", 0)
                        && (newest == null || ((Number) v.get("code")).intValue() > ((Number) newest.get("code")).intValue())) {
                    newest = v;
                }
            }
            return Reply.ok(newest == null ? Collections.emptyMap() : Collections.singletonMap("version", newest));
        });

        backend.route("download/*", r -> {
            byte[] file = store.files.get(r.path);
            return file == null ? Reply.raw(404, "text/plain", new byte[0]) : Reply.raw(200, "application/vnd.android.package-archive", file);
        });
    }

    /** The coupon behind a serial (consumeCode) among those of the merchant whose user sent it. */
    private static Map<String, Object> coupon(Store store, Request r) {
        Account account = store.byUserId(r.get("userId"));
        String code = String.valueOf(r.get("consumeCode")).replace(" ", "");
        for (Map<String, Object> coupon : store.table("playerCoupon")) {
            if (account != null && coupon.get("consumeCode").equals(code)
                    && String.valueOf(coupon.get("merchantId")).equals(account.str("merchantId"))) {
                return coupon;
            }
        }
        return null;
    }
}
