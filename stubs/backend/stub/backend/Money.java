// Part of the backend stand-in: bank cards, the six-digit withdrawal password, withdrawals from the
// balance and the profit share. Card numbers are looked up by their first six digits in a small
// table of banks the stand-in knows.
package stub.backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.backend.Backend.Reply;
import stub.backend.Backend.Request;
import stub.backend.Store.Account;

class Money {
    /** bin (first six digits) → id, bank, card type */
    private static final Map<String, String[]> BINS = new LinkedHashMap<String, String[]>();

    static {
        BINS.put("622202", new String[]{"1", "工商银行", "借记卡"});
        BINS.put("622848", new String[]{"2", "农业银行", "借记卡"});
        BINS.put("621700", new String[]{"3", "建设银行", "借记卡"});
        BINS.put("622588", new String[]{"4", "招商银行", "信用卡"});
    }

    static void register(Backend backend) {
        final Store store = backend.store;

        // cardNumber: the bank and kind of card
        backend.route("payment/queryCardInfo.do", r -> {
            String number = r.missing("cardNumber") ? "" : r.get("cardNumber");
            String[] bin = number.length() < 16 || number.length() > 19 || !number.matches("\\d+") ? null : BINS.get(number.substring(0, 6));
            if (bin == null) {
                return Reply.error(1, "暂不支持该银行卡");
            }
            Map<String, Object> card = new LinkedHashMap<String, Object>();
            card.put("id", bin[0]);
            card.put("bankName", bin[1]);
            card.put("cardType", bin[2]);
            return Reply.ok(card);
        });

        // telephone, imgId, imgCode: the SMS code for the card's phone
        backend.route("payment/sendMessage.do", r -> {
            if (!Accounts.imageCodeMatches(store, r)) {
                return Reply.error(3, "图片验证码错误");
            }
            store.smsCodes.put(r.get("telephone"), store.newCode(6));
            return Reply.ok(null);
        });

        // telephone, code
        backend.route("payment/verificationMess.do", r -> codeMatches(store, r.get("telephone"), r)
                ? Reply.ok(null) : Reply.error(1, "验证码错误"));

        // merchantId, telephone, cardName, bankCardId (the bank), cardNumber, identityCard
        backend.route("payment/addBackCard.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null) {
                return Reply.error(-3, "用户信息不能为空");
            }
            String[] bank = null;
            for (String[] b : BINS.values()) {
                bank = b[0].equals(r.get("bankCardId")) ? b : bank;
            }
            if (bank == null || r.missing("cardNumber") || r.missing("cardName") || r.missing("identityCard")) {
                return Reply.error(1, "银行卡信息不完整");
            }
            Map<String, Object> card = new LinkedHashMap<String, Object>();
            card.put("merchantId", account.str("merchantId"));
            card.put("bankName", bank[1]);
            card.put("cardType", bank[2]);
            card.put("bankCard", r.get("cardNumber"));
            card.put("cardName", r.get("cardName"));
            card.put("telephone", r.get("telephone"));
            card.put("images", null);
            store.insert("bankcard", card);
            account.info.put("cardNumber", Records.rows(store, "bankcard", account.str("merchantId")).size());
            return Reply.ok(card);
        });

        // merchantId: the merchant's cards, the first bound first
        backend.route("payment/merchantBackCardList.do", r -> {
            java.util.List<Map<String, Object>> cards = Records.rows(store, "bankcard", r.get("merchantId"));
            Collections.reverse(cards);
            return Reply.ok(Collections.singletonMap("bankcardList", cards));
        });

        // merchantId, userId, imgId, imgCode: the SMS code for the merchant's own phone
        backend.route("withdraw/sendPaymentCodeMess.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null) {
                return Reply.error(-3, "用户信息不能为空");
            }
            if (!Accounts.imageCodeMatches(store, r)) {
                return Reply.error(3, "图片验证码错误");
            }
            store.smsCodes.put(account.str("username"), store.newCode(6));
            return Reply.ok(null);
        });

        // merchantId, code
        backend.route("payment/verificationPaymentCodeMess.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            return account != null && codeMatches(store, account.str("username"), r) ? Reply.ok(null) : Reply.error(1, "验证码错误");
        });

        // merchantId, paymentCode (MD5)
        backend.route("withdraw/setPaymentCode.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null || r.missing("paymentCode")) {
                return Reply.error(1, "设置失败");
            }
            account.paymentCodeMd5 = r.get("paymentCode");
            account.info.put("isPaymentCode", 1);
            return Reply.ok(null);
        });

        // merchantId, userId, money, paymentCode (MD5), cardId: takes the money off the balance
        backend.route("withdraw/merchantWithdraw.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            Map<String, Object> card = store.find("bankcard", r.get("cardId"));
            double money = r.getDouble("money", 0);
            if (account == null || card == null || !card.get("merchantId").equals(account.str("merchantId"))) {
                return Reply.error(1, "请选择银行卡");
            }
            if (!paymentCodeMatches(account, r.get("paymentCode"))) {
                return Reply.error(2, "提现密码错误");
            }
            if (money <= 0 || money > account.num("balance")) {
                return Reply.error(3, "余额不足");
            }
            account.info.put("balance", account.num("balance") - money);
            account.info.put("availableBalance", Math.max(0, account.num("availableBalance") - money));
            Map<String, Object> withdraw = new LinkedHashMap<String, Object>();
            withdraw.put("merchantId", account.str("merchantId"));
            withdraw.put("totalMoney", money);
            withdraw.put("bankAccount", card.get("bankCard"));
            withdraw.put("cardName", card.get("cardName"));
            withdraw.put("bankName", card.get("bankName"));
            withdraw.put("status", 1); // 提交审核, the first step the detail draws
            withdraw.put("createTime", Store.now());
            store.insert("withdraw", withdraw);
            return Reply.ok(null);
        });

        // merchantId, pageNum, pageSize: the merchant's withdrawals, newest first
        backend.route("withdraw/getWithdrawalsRecords.do", r ->
                Reply.ok(Shop.pageResult(Records.rows(store, "withdraw", r.get("merchantId")), "list", r)));

        // merchantId, profitsValue (0.1 to 1), payPassword (MD5)
        backend.route("updateProfitsValue.do", r -> {
            Account account = store.byMerchantId(r.get("merchantId"));
            if (account == null || !paymentCodeMatches(account, r.get("payPassword"))) {
                return Reply.error(2, "支付密码错误");
            }
            double value = r.getDouble("profitsValue", 0);
            if (value < 0.1 || value > 1) {
                return Reply.error(1, "请输入正确的让利");
            }
            account.info.put("profitsValue", value);
            return Reply.ok(null);
        });
    }

    private static boolean codeMatches(Store store, String phone, Request r) {
        String code = store.smsCodes.get(phone);
        return code != null && code.equals(r.get("code"));
    }

    private static boolean paymentCodeMatches(Account account, String md5) {
        return account.paymentCodeMd5 != null && account.paymentCodeMd5.equals(md5);
    }
}
