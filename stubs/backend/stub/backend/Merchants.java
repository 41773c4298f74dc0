// Part of the backend stand-in: the merchant application, edits of the merchant's details and the
// shop pictures. An application puts the merchant under review (merchantStatus 2); the review is
// the platform's (tests set its outcome).
package stub.backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.backend.Backend.Endpoint;
import stub.backend.Backend.Reply;
import stub.backend.Backend.Request;
import stub.backend.Store.Account;

class Merchants {
    /** merchantStatus: 0 not applied, 1 approved, 2 under review, 3 rejected. */
    static final int REVIEWING = 2, REJECTED = 3;
    /** Request names the server stores under another userInfo name. */
    private static final Map<String, String> FIELDS = new LinkedHashMap<String, String>();

    static {
        FIELDS.put("name", "merchantName");
        FIELDS.put("address", "merchantAddress");
        FIELDS.put("logoImgUrl", "merchantLogo");
        FIELDS.put("blicense", "blicenseImg");
        FIELDS.put("generalize", "generalizeSlogan");
    }

    static void register(Backend backend) {
        final Store store = backend.store;

        // merchantId, name, telephone, address, longitude, latitude, summary, categoryId,
        // blicenseNumber, logoImgId, blicenseImgId, ...
        backend.route("merchantApply.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null) {
                return Reply.error(-3, "用户信息不能为空");
            }
            update(store, account, r);
            account.info.put("merchantStatus", REVIEWING);
            account.info.put("isMerchantInfo", 1);
            account.info.put("remark", null);
            return Reply.ok(null);
        });

        // merchantId and the fields that change; a rejected merchant's edit goes back under review
        backend.route("updateMerchant.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null) {
                return Reply.error(-3, "用户信息不能为空");
            }
            update(store, account, r);
            if (account.num("merchantStatus") == REJECTED) {
                account.info.put("merchantStatus", REVIEWING);
            }
            return Reply.ok(null);
        });

        // merchantId, generalize, summary, firstImage, firstProduct, twoProduct: the shop of an
        // application (createStore.do) or its edit; the reply is the merchant's userInfo
        Endpoint shop = r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null) {
                return Reply.error(-3, "用户信息不能为空");
            }
            update(store, account, r);
            account.info.put("isShop", 1);
            return Reply.ok(Accounts.loginResult(store, account));
        };
        backend.route("createStore.do", shop);
        backend.route("merchantShop/updateMerchantShop.do", shop);

        // merchantId, image (file): a shop picture, served back at path
        backend.route("loadStore.do", r -> {
            byte[] image = r.files.get("image");
            if (store.byMerchantId(r.get("merchantId")) == null || image == null || image.length == 0) {
                return Reply.error(1, "上传失败");
            }
            String path = "upload/" + store.nextId() + ".jpg";
            store.files.put(path, image);
            return Reply.ok(Collections.singletonMap("path", path));
        });
    }

    /** Copies the sent fields into userInfo; picture ids become the pictures' urls. */
    static void update(Store store, Account account, Request r) {
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            String key = FIELDS.containsKey(p.getKey()) ? FIELDS.get(p.getKey()) : p.getKey();
            if (key.equals("merchantId") || key.equals("userId")) {
                continue;
            }
            Object old = account.info.get(key);
            Object value = p.getValue();
            if (old instanceof Integer) {
                value = Integer.parseInt(p.getValue());
            } else if (old instanceof Double || key.equals("longitude") || key.equals("latitude")) {
                value = Double.parseDouble(p.getValue());
            }
            account.info.put(key, value);
        }
        if (r.params.containsKey("categoryId")) {
            account.info.put("categoryId", r.getInt("categoryId", 0));
            account.info.put("categoryName", Shop.categoryName(store, r.get("categoryId")));
        }
        Map<String, Object> logo = store.find("pic", r.get("logoImgId"));
        if (logo != null) {
            account.info.put("merchantLogo", logo.get("url"));
        }
        Map<String, Object> licence = store.find("pic", r.get("blicenseImgId"));
        if (licence != null) {
            account.info.put("blicenseImg", licence.get("url"));
        }
    }
}
