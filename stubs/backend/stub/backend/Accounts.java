// Part of the backend stand-in: sign-up codes, registration, login and the user's info.
package stub.backend;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.backend.Backend.Reply;
import stub.backend.Backend.Request;
import stub.backend.Store.Account;

class Accounts {
    static void register(Backend backend) {
        final Store store = backend.store;

        // a four-digit image code, kept by id, its picture served at path
        backend.route("imageCode/getImageCode.do", r -> {
            Map<String, Object> image = new LinkedHashMap<String, Object>();
            image.put("code", store.newCode(4));
            image = store.insert("imageCode", image);
            image.put("path", "imageCode/" + image.get("id") + ".png");
            store.files.put((String) image.get("path"), CodeImage.png((String) image.get("code")));
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("id", String.valueOf(image.get("id")));
            result.put("path", image.get("path"));
            return Reply.ok(result);
        });
        backend.route("imageCode/*", r -> {
            byte[] png = store.files.get(r.path);
            return png == null ? Reply.raw(404, "text/plain", new byte[0]) : Reply.raw(200, "image/png", png);
        });

        // recTel, type, imgId, imgCode: makes a six-digit code for a new phone and keeps it.
        backend.route("sendCode.do", r -> {
            String phone = r.get("recTel");
            if (r.missing("recTel")) {
                return Reply.error(1, "请输入手机号码");
            }
            if (!imageCodeMatches(store, r)) {
                return Reply.error(3, "图片验证码错误");
            }
            if (store.byUsername(phone) != null) {
                return Reply.error(2, "该手机号已注册");
            }
            store.smsCodes.put(phone, store.newCode(6));
            return Reply.ok(null);
        });

        // the same for a registered phone that lost its password
        backend.route("findPwdsendCode.do", r -> {
            if (!imageCodeMatches(store, r)) {
                return Reply.error(3, "图片验证码错误");
            }
            if (store.byUsername(r.get("recTel")) == null) {
                return Reply.error(2, "该手机号未注册");
            }
            store.smsCodes.put(r.get("recTel"), store.newCode(6));
            return Reply.ok(null);
        });

        // recTel, code
        backend.route("checkCode.do", r -> {
            String code = store.smsCodes.get(r.get("recTel"));
            return code != null && code.equals(r.get("code")) ? Reply.ok(null) : Reply.error(1, "验证码错误");
        });

        // recTel, code, pwd and rePwd (MD5): the new login password
        backend.route("findLoginPwd.do", r -> {
            Account account = store.byUsername(r.get("recTel"));
            String code = store.smsCodes.get(r.get("recTel"));
            if (account == null || code == null || !code.equals(r.get("code"))) {
                return Reply.error(1, "验证码错误");
            }
            if (r.missing("pwd") || !r.get("pwd").equals(r.get("rePwd"))) {
                return Reply.error(2, "两次密码不一致");
            }
            store.smsCodes.remove(r.get("recTel"));
            account.passwordMd5 = r.get("pwd");
            return Reply.ok(null);
        });

        // userId, oldPwd, newPwd (MD5)
        backend.route("loginPwdModify.do", r -> {
            Account account = store.byUserId(r.get("userId"));
            if (account == null || !account.passwordMd5.equals(r.get("oldPwd"))) {
                return Reply.error(1, "原密码错误");
            }
            account.passwordMd5 = r.get("newPwd");
            return Reply.ok(null);
        });

        // recTel, code, password (plain): checks the code, opens the account, logs it in.
        backend.route("checkCodeAndRegister.do", r -> {
            String phone = r.get("recTel");
            String code = store.smsCodes.get(phone);
            if (code == null || !code.equals(r.get("code"))) {
                return Reply.error(1, "验证码错误");
            }
            if (store.byUsername(phone) != null) {
                return Reply.error(2, "该手机号已注册");
            }
            store.smsCodes.remove(phone);
            Account account = newAccount(store, phone, Store.md5(r.get("password")));
            return Reply.ok(loginResult(store, account));
        });

        // username, password (MD5)
        backend.route("login.do", r -> {
            Account account = store.byUsername(r.get("username"));
            if (account == null || !account.passwordMd5.equals(r.get("password"))) {
                return Reply.error(1, "用户名或密码错误");
            }
            return Reply.ok(loginResult(store, account));
        });

        // userId
        backend.route("userInfo.do", r -> {
            Account account = store.byUserId(r.get("userId"));
            if (account == null) {
                return Reply.error(-3, "用户不存在");
            }
            return Reply.ok(loginResult(store, account));
        });
    }

    /** A request without an image code passes; one with it must name a kept code and match it. */
    static boolean imageCodeMatches(Store store, Request r) {
        if (r.missing("imgId")) {
            return true;
        }
        Map<String, Object> image = store.find("imageCode", r.get("imgId"));
        return image != null && image.get("code").equals(r.get("imgCode"));
    }

    static Account newAccount(Store store, String phone, String passwordMd5) {
        Account account = new Account();
        account.passwordMd5 = passwordMd5;
        int id = store.nextId();
        account.info.put("userId", String.valueOf(id));
        account.info.put("username", phone);
        account.info.put("merchantId", String.valueOf(id + 5000));
        account.info.put("telephone", phone);
        account.info.put("merchantStatus", 0);
        account.info.put("merchantGold", 0);
        account.info.put("balance", 0.0);
        account.info.put("availableBalance", 0.0);
        account.info.put("isMember", 0);
        account.info.put("grade", 0);
        account.info.put("isPaymentCode", 0);
        account.info.put("cardNumber", 0);
        account.info.put("profitsValue", 0.1);
        store.accounts.add(account);
        return account;
    }

    /**
     * result of login.do, userInfo.do and checkCodeAndRegister.do, with the notices this user has
     * not read and the sales its sales records have not shown yet
     */
    static Map<String, Object> loginResult(Store store, Account account) {
        account.info.put("systemTime", Store.now());
        int noReadCount = 0, unseenSales = 0;
        for (Map<String, Object> notice : store.table("notice")) {
            noReadCount += Records.hasRead(store, account.str("userId"), notice) ? 0 : 1;
        }
        for (Map<String, Object> sale : Records.rows(store, "consumption", account.str("merchantId"))) {
            unseenSales += Boolean.TRUE.equals(sale.get("seen")) ? 0 : 1;
        }
        account.info.put("noReadCount", noReadCount);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("userInfo", account.info);
        result.put("unreadMerchantConsumptionRecord", unseenSales);
        return result;
    }
}
