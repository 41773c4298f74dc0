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

        // recTel, type: makes a six-digit code for the phone and keeps it.
        backend.route("sendCode.do", r -> {
            String phone = r.get("recTel");
            if (r.missing("recTel")) {
                return Reply.error(1, "请输入手机号码");
            }
            if (store.byUsername(phone) != null) {
                return Reply.error(2, "该手机号已注册");
            }
            store.smsCodes.put(phone, store.newCode(6));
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
            return Reply.ok(loginResult(account));
        });

        // username, password (MD5)
        backend.route("login.do", r -> {
            Account account = store.byUsername(r.get("username"));
            if (account == null || !account.passwordMd5.equals(r.get("password"))) {
                return Reply.error(1, "用户名或密码错误");
            }
            return Reply.ok(loginResult(account));
        });

        // userId
        backend.route("userInfo.do", r -> {
            Account account = store.byUserId(r.get("userId"));
            if (account == null) {
                return Reply.error(-3, "用户不存在");
            }
            return Reply.ok(loginResult(account));
        });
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
        account.info.put("noReadCount", 0);
        store.accounts.add(account);
        return account;
    }

    /** result of login.do, userInfo.do and checkCodeAndRegister.do */
    static Map<String, Object> loginResult(Account account) {
        account.info.put("systemTime", Store.now());
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("userInfo", account.info);
        result.put("unreadMerchantConsumptionRecord", 0);
        return result;
    }
}
