/*
 * Drives the merchant money screens from screen to screen under Robolectric: binding a bank card,
 * setting and resetting the withdrawal password, withdrawing, raising the profit share, recharging
 * and redeeming coupons. The static helpers tap a view and drain the main looper, type into
 * fields, press digit keypads, and build the next activity from the last started intent. Each test
 * then asserts toasts, view text and the records in the backend's Store. merchantWithCard builds
 * the shared approved-merchant state, and setPassword walks the three password screens for each
 * entry point that leads to them.
 */
package com.quavonex.zdbmerchant.activity;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.awaitHttps;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.clickRow;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.logIn;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.seed;
import static com.quavonex.zdbmerchant.AppTestSupport.signUp;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.Crad;
import com.quavonex.zdbmerchant.model.Withdraw;
import com.quavonex.zdbmerchant.qrCode.camera.CaptureActivity;
import com.quavonex.zdbmerchant.util.MD5Util;
import com.quavonex.zdbmerchant.view.dialog.ScanCouponDialog;
import com.quavonex.zdbmerchant.view.dialog.ImgCodeDialog;
import com.quavonex.zdbmerchant.view.pay.PayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stub.backend.Store;

/** Bank cards, the withdrawal password, withdrawals and the profit share. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * The array is indexed by digit value: KEYS[c - '0'] maps '7' to 7, which is
     * pay_keyboard_seven.
     */
    static final int[] KEYS = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
            R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_seven,
            R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs the work the click posted to the main thread, such as toasts and started
        // activities, before the test reads any result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types digits on the six-digit keypad of the password screens. */
    static void keypad(Activity screen, String digits) {
        // Only digits are allowed here. A character such as 'a' gives 'a' - '0' = 49, which is
        // outside the ten-entry array and throws.
        for (char c : digits.toCharArray()) {
            tap(screen, KEYS[c - '0']);
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each started
        // screen can be taken only once. If nothing was started it returns null, and the next line
        // fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the same intent, so the extras the previous screen put in
        // reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Enters the code the server drew into the image-code dialog that is showing. */
    static void imageCode() {
        final ImgCodeDialog dialog = HubsTest.shownImgCodeDialog();
        // The dialog gets its image id from an asynchronous fetch. Until it arrives there is no
        // Store key from which to read the drawn code.
        await(() -> dialog.getImgId() != null);
        ((EditText) dialog.findViewById(R.id.message)).setText((String) backend().store.find("imageCode", dialog.getImgId()).get("code"));
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    /** An approved merchant with this balance, a withdrawal password 123456 and one bound card. */
    static Store.Account merchantWithCard(double balance) {
        String phone = signUp("abc123");
        Store.Account account = backend().store.byUsername(phone);
        // The account info is edited directly in the Store: merchantStatus 1 makes the merchant
        // approved, isPaymentCode 1 marks a password as set, and cardNumber 1 matches the single
        // card seeded below.
        account.info.put("merchantStatus", 1);
        account.info.put("balance", balance);
        account.info.put("isPaymentCode", 1);
        account.info.put("cardNumber", 1);
        // The backend compares withdrawal passwords against this MD5, so the helpers later enter
        // 123456.
        account.paymentCodeMd5 = MD5Util.getMD5("123456");
        seed("bankcard", "merchantId", account.str("merchantId"), "bankName", "工商银行", "cardType", "借记卡",
                "bankCard", "6222020000000000123", "cardName", "张三");
        // Logging in after the edits makes the app's session start from the modified record.
        logIn(phone, "abc123");
        return account;
    }

    @Test
    public void bindABankCardFromTheCardListWithItsChecksAndCodes() {
        loggedInMerchant();
        CardManagerActivity cards = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
        // The empty text appearing means the card-list fetch finished with no cards.
        await(() -> cards.findViewById(R.id.empty_txt).getVisibility() == View.VISIBLE);
        tap(cards, R.id.btn_add);
        AddBankCardActivity add = next(cards, AddBankCardActivity.class);

        tap(add, R.id.save);
        // An empty number is rejected locally, so the toast is already there without waiting.
        assertEquals("请输入银行卡号码", latestToast());
        type(add, R.id.card_num_edt, "1234 5678 9012 3456");
        tap(add, R.id.save);
        // This number reaches the backend, which does not recognise it, so the toast arrives
        // asynchronously.
        await(() -> "暂不支持该银行卡".equals(latestToast()));
        type(add, R.id.card_num_edt, "6222 0200 0000 0000 123");
        tap(add, R.id.save);
        // A recognised number moves the form to its next step, whose views do not exist until they
        // are inflated.
        await(() -> add.findViewById(R.id.card_info_txt) != null);
        assertEquals("工商银行 借记卡", text(add, R.id.card_info_txt));

        // Each row gives name, ID number, phone and the expected toast. The fields are checked in
        // that order and only the first failure is reported. In the last row the ID passes, so the
        // short phone is what gets reported.
        String[][] checks = {{"", "", "", "请填写姓名"}, {"张三", "", "", "请填写身份证号码"}, {"张三", "110105", "", "请填写手机号码"},
                {"张三", "110105194912310021", "13912345678", "请输入正确的身份证号码"}, {"张三", "11010519491231002X", "1391234", "请输入正确的手机号码"}};
        for (String[] c : checks) {
            type(add, R.id.name_edt, c[0]);
            type(add, R.id.id_card_edt, c[1]);
            type(add, R.id.phone_num_edt, c[2]);
            tap(add, R.id.save);
            assertEquals(c[3], latestToast());
        }
        // Only the phone changes here. Name and ID keep the last row's values, which pass, so the
        // form moves on to the image code.
        type(add, R.id.phone_num_edt, "13912345678");
        tap(add, R.id.save);
        imageCode();
        await(() -> add.findViewById(R.id.code_edt) != null);
        // The phone is shown with its middle four digits starred.
        assertEquals("139****5678", text(add, R.id.phone_txt));

        tap(add, R.id.save);
        assertEquals("验证码不能为空", latestToast());
        String sms = backend().store.smsCodes.get("13912345678");
        // This picks a code sure to differ from the one sent: if the real code is 111111 it uses
        // 222222, otherwise 111111.
        type(add, R.id.code_edt, sms.equals("111111") ? "222222" : "111111");
        tap(add, R.id.save);
        await(() -> "验证码错误".equals(latestToast()));
        type(add, R.id.code_edt, sms);
        tap(add, R.id.save);
        // The saved card either starts another screen or finishes this one, and either outcome is
        // accepted.
        await(() -> shadowOf(add).getNextStartedActivity() != null || add.isFinishing());
        // A fresh list screen fetches again, which shows the card was stored on the backend.
        CardManagerActivity listed = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
        ListView list = (ListView) listed.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows only the card's last four digits.
        assertEquals("尾号0123", ((android.widget.TextView) row.findViewById(R.id.hao_txt)).getText().toString());
        assertEquals(1, backend().store.byMerchantId(MyApplication.getInstance().getUser_2().getMerchantId()).get("cardNumber"));
        awaitHttps("payment/addBackCard.do");
    }

    /** ForGetPwdActivity → SetCradPassWordActivity → SetCradPassWordActivity1, ending on its save. */
    static SetCradPassWordActivity1 setPassword(Activity forget, String password) {
        HubsTest.imageCode(forget);
        // SMS codes are stored under the phone they were sent to, which is the logged-in user's
        // username.
        String sms = backend().store.smsCodes.get(MyApplication.getInstance().getUser_2().getUsername());
        type(forget, R.id.regist_code, sms.equals("111111") ? "222222" : "111111");
        tap(forget, R.id.submitCode);
        await(() -> "验证码错误".equals(latestToast()));
        type(forget, R.id.regist_code, sms);
        tap(forget, R.id.submitCode);
        await(() -> "验证成功".equals(latestToast()));
        SetCradPassWordActivity first = next(forget, SetCradPassWordActivity.class);
        keypad(first, password);
        tap(first, R.id.tv_save);
        SetCradPassWordActivity1 second = next(first, SetCradPassWordActivity1.class);
        // Entering the password reversed makes the second entry differ, for example 123456 against
        // 654321, so the mismatch toast follows.
        keypad(second, new StringBuilder(password).reverse().toString());
        tap(second, R.id.tv_save);
        assertEquals("两次输入不一样，请重新输入", latestToast());
        // Six deletes empty the six-digit entry.
        for (int i = 0; i < 6; i++) {
            tap(second, R.id.pay_keyboard_del);
        }
        keypad(second, password.substring(0, 5) + password.charAt(0)); // a slip on the last digit, taken back
        // One delete removes only the last digit. For 123456 the entry goes from 123451 to 12345,
        // and the next line completes it as 123456. This relies on the password being exactly six
        // digits.
        tap(second, R.id.pay_keyboard_del);
        keypad(second, password.substring(5));
        tap(second, R.id.tv_save);
        // Saving finishes the screen asynchronously. The screen is returned so callers can check
        // where it navigates next.
        await(second::isFinishing);
        return second;
    }

    @Test
    public void setTheWithdrawalPasswordFromTheDashboardThenResetIt() {
        String phone = signUp("abc123");
        Store.Account account = backend().store.byUsername(phone);
        // The merchant is approved but has no withdrawal password yet.
        account.info.put("merchantStatus", 1);
        logIn(phone, "abc123");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Without a password, tapping the balance opens the set-password screen instead of a
        // withdrawal.
        tap(my, R.id.availableBalanceTxt);
        ForGetPwdActivity forget = next(my, ForGetPwdActivity.class);
        assertEquals("设置提现密码", text(forget, R.id.title));
        type(forget, R.id.regist_code, "");
        tap(forget, R.id.submitCode);
        // An empty code is rejected locally, before any request is made.
        assertEquals("请输入验证码", latestToast());
        setPassword(forget, "123456");
        assertEquals("设置提现密码成功", latestToast());
        // The backend stored the MD5 of the new password and raised the isPaymentCode flag.
        assertEquals(MD5Util.getMD5("123456"), account.paymentCodeMd5);
        assertEquals(1, account.get("isPaymentCode"));
        awaitHttps("payment/verificationPaymentCodeMess.do");
        awaitHttps("withdraw/setPaymentCode.do");

        // flag 1: from the password manager, back to it
        PasswordManagerActivity manager = Robolectric.buildActivity(PasswordManagerActivity.class).setup().get();
        tap(manager, R.id.btn_pay);
        ForGetPwdActivity reset = next(manager, ForGetPwdActivity.class);
        assertEquals("重置提现密码", text(reset, R.id.title));
        SetCradPassWordActivity1 done = setPassword(reset, "246810");
        assertEquals("重置提现密码成功", latestToast());
        // After a reset that starts from the password manager, saving returns to the manager.
        assertEquals(PasswordManagerActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MD5Util.getMD5("246810"), account.paymentCodeMd5);

        // flag 0: the password step's "forgot" link; with no card, binding a card comes next
        InputCradPassActivity input = Robolectric.buildActivity(InputCradPassActivity.class).setup().get();
        tap(input, R.id.forget_txt);
        SetCradPassWordActivity1 forgot = setPassword(next(input, ForGetPwdActivity.class), "135790");
        // This account has no card, so after the forgotten password is set, card binding comes
        // next.
        assertEquals(AddBankCardActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawFromTheDashboardsBalanceThenTheHistoryAndDetail() {
        // A merchant with a balance of 500, one card and password 123456.
        Store.Account account = merchantWithCard(500);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my, R.id.availableBalanceTxt);
        WithdrawActivity withdraw = next(my, WithdrawActivity.class);
        // The card tail and the balance load asynchronously. The balance is a double, so 500 shows
        // as 500.0元.
        await(() -> text(withdraw, R.id.hao_txt).equals("尾号0123") && text(withdraw, R.id.money_txt).equals("500.0元"));
        // This screen puts two spaces between bank name and card type, where the add-card screen
        // puts one.
        assertEquals("工商银行  借记卡", text(withdraw, R.id.name_txt));

        tap(withdraw, R.id.submit);
        assertEquals("请输入提现金额", latestToast());
        type(withdraw, R.id.money_edt, "600");
        tap(withdraw, R.id.submit);
        // 600 is more than the 500 balance, so the amount is refused.
        assertEquals("余额不足", latestToast());
        tap(withdraw, R.id.card_list_rl);
        Intent picker = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(CradListAvtivity.class.getName(), picker.getComponent().getClassName());
        CradListAvtivity cardList = Robolectric.buildActivity(CradListAvtivity.class, picker).setup().get();
        clickRow((ListView) cardList.findViewById(R.id.list), 0);
        // The picker returns the tapped card as a serializable Crad under the result key "result".
        assertEquals("6222020000000000123", ((Crad) shadowOf(cardList).getResultIntent().getSerializableExtra("result")).getBankCard());

        type(withdraw, R.id.money_edt, "200");
        tap(withdraw, R.id.submit);
        // 200 is within the balance, so the password step opens.
        InputCradPassActivity input = next(withdraw, InputCradPassActivity.class);
        keypad(input, "654321");
        tap(input, R.id.tv_save);
        // The backend checks the password, so the wrong-password toast arrives asynchronously.
        await(() -> "提现密码错误".equals(latestToast()));
        for (int i = 0; i < 6; i++) {
            tap(input, R.id.pay_keyboard_del);
        }
        keypad(input, "123456");
        tap(input, R.id.tv_save);
        await(input::isFinishing);
        // Once the correct password is accepted, the password screen finishes and starts the
        // success screen.
        TiXianSuccessAcitvity success = next(input, TiXianSuccessAcitvity.class);
        assertEquals("成功申请提现：200元", text(success, R.id.content_txt));
        // The backend deducted the amount: 500 - 200 = 300.
        assertEquals(300.0, account.num("balance"), 0.001);
        awaitHttps("withdraw/merchantWithdraw.do");

        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.myListView);
        // The adapter count includes header and footer views, so this means exactly one history
        // row, the withdrawal just made.
        await(() -> history.getAdapter().getCount() == history.getHeaderViewsCount() + 1 + history.getFooterViewsCount()
                && text(again, R.id.money_txt).equals("300.0元"));
        clickRow(history, 0);
        WithdrawDetailActivity detail = next(again, WithdrawDetailActivity.class);
        assertEquals(200.0, ((Withdraw) detail.getIntent().getSerializableExtra("withdraw")).getTotalMoney(), 0.001);
        android.view.ViewGroup steps = (android.view.ViewGroup) detail.findViewById(R.id.layout_status);
        // A freshly submitted withdrawal has a single status step.
        assertEquals(1, steps.getChildCount());
        assertEquals("提交审核", ((TextView) steps.getChildAt(0).findViewById(R.id.status_txt)).getText().toString());

        // TiXianActivity: the same withdrawal from its own screen
        TiXianActivity tiXian = Robolectric.buildActivity(TiXianActivity.class).setup().get();
        // Posted setup work is drained before waiting for the submit button to exist.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> tiXian.findViewById(R.id.submit) != null);
        type(tiXian, R.id.money_edt, "");
        // The amount is empty, so once the cards have loaded the submit reports the missing
        // amount.
        pressUntilCardLoaded(tiXian);
        assertEquals("请输入提现金额", latestToast());
        // 301 is more than the remaining 300.
        type(tiXian, R.id.money_edt, "301");
        tap(tiXian, R.id.submit);
        assertEquals("余额不足", latestToast());
        type(tiXian, R.id.money_edt, "100");
        tap(tiXian, R.id.submit);
        assertEquals(InputCradPassActivity.class.getName(), shadowOf(tiXian).getNextStartedActivity().getComponent().getClassName());
    }

    /** Submits until the screen's card list has loaded (before that it says so). */
    static void pressUntilCardLoaded(Activity screen) {
        // Each poll is a real submit tap. It repeats until the toast is no longer the loading
        // notice, so whatever the field holds decides the last toast.
        await(() -> {
            tap(screen, R.id.submit);
            return !"正在加载银行卡".equals(latestToast());
        });
    }

    @Test
    public void raiseTheProfitShareWithThePaymentPassword() {
        // A zero balance is enough, because only the payment password matters here.
        Store.Account account = merchantWithCard(0);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        // The current share shows as 10, which the backend holds as 0.1.
        assertEquals("10", text(transfer, R.id.define_txt));
        // The three rejected inputs are: empty, below 10, and above 100.
        String[][] checks = {{"", "请输入消费合作让利"}, {"5", "消费合作让利不能低于10%"}, {"101", "请输入正确的让利"}};
        for (String[] c : checks) {
            type(transfer, R.id.update_edt, c[0]);
            tap(transfer, R.id.submit_btn);
            assertEquals(c[1], latestToast());
        }
        type(transfer, R.id.update_edt, "20");
        tap(transfer, R.id.submit_btn);
        // Submitting an allowed value opens the payment-password dialog rather than sending at
        // once.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog);
        for (char c : "123456".toCharArray()) {
            // The dialog's keys are found by tags equal to their digit. No confirm button is
            // pressed, so the sixth digit is what leads to the request.
            pay.getWindow().getDecorView().findViewWithTag(String.valueOf(c)).performClick();
        }
        await(() -> "升级成功".equals(latestToast()));
        // The entered 20 is stored as a fraction: 20 / 100 = 0.2.
        assertEquals(0.2, account.num("profitsValue"), 0.001);

        // without a payment password the screen asks for one first
        account.info.put("isPaymentCode", 0);
        // Logging in again makes the session see the cleared password flag.
        logIn(account.str("username"), "abc123");
        TransferActivity unset = Robolectric.buildActivity(TransferActivity.class).setup().get();
        type(unset, R.id.update_edt, "30");
        tap(unset, R.id.submit_btn);
        Intent set = shadowOf(unset).getNextStartedActivity();
        assertEquals(SetCradPassWordActivity.class.getName(), set.getComponent().getClassName());
        // The set-password screen is opened with flag 2 for this entry point.
        assertEquals(2, set.getIntExtra("flag", 0));
    }

    @Test
    public void aWrongPaymentPasswordLeavesTheProfitShare() {
        Store.Account account = merchantWithCard(0);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        type(transfer, R.id.update_edt, "20");
        tap(transfer, R.id.submit_btn);
        Dialog pay = ShadowDialog.getLatestDialog();
        for (char c : "654321".toCharArray()) {
            pay.getWindow().getDecorView().findViewWithTag(String.valueOf(c)).performClick();
        }
        await(() -> "支付密码错误".equals(latestToast()));
        // The wrong password leaves the stored share at 0.1, the value the screen shows as 10.
        assertEquals(0.1, account.num("profitsValue"), 0.001);
    }
    @Test
    public void rechargeTheBalanceUnpaidThenPaid() {
        loggedInMerchant();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        tap(settings, R.id.layout_recharge);
        RechargeActivity recharge = next(settings, RechargeActivity.class);
        // This screen shows the balance with two decimals, unlike the withdrawal screens.
        assertEquals("0.00元", text(recharge, R.id.balance_txt));
        tap(recharge, R.id.submit);
        assertEquals("请输入充值金额", latestToast());
        type(recharge, R.id.money_edt, "100");
        tap(recharge, R.id.submit);
        // The amount is checked before the payment method.
        assertEquals("请选择购买方式", latestToast());
        tap(recharge, R.id.aliPay);
        // This is the Store's live order list, so new orders show up in it. Its size before the
        // tap is recorded.
        List<Map<String, Object>> orders = backend().store.table("order");
        int before = orders.size();
        tap(recharge, R.id.submit);
        // One new order must appear, with its tradeNo equal to the order number the app kept.
        await(() -> orders.size() == before + 1 && MyApplication.getInstance().getOrderNumber().equals(orders.get(before).get("tradeNo")));
        // With AliPayUtil.PAY_RESULT at its default UNPAID, the screen stays open and the balance
        // is unchanged.
        assertEquals(false, recharge.isFinishing());
        assertEquals(0.0, MyApplication.getInstance().getUser_2().getAvailableBalance(), 0);

        // PAY_RESULT 0 lets the next payment go through. The finally block restores UNPAID so
        // later tests start unpaid.
        com.alipay.sdk.pay.demo.AliPayUtil.PAY_RESULT = 0;
        try {
            tap(recharge, R.id.submit);
            // The wait is capped at 15 seconds. If no second order appears by then, the get below
            // throws.
            long end = System.currentTimeMillis() + 15000;
            while (orders.size() < before + 2 && System.currentTimeMillis() < end) {
                Thread.onSpinWait(); // the order is placed; its reply waits on the main looper
            }
            orders.get(before + 1).put("status", 0); // the payment platform's notice, in its place
            await(() -> "支付成功".equals(latestToast()));
            // A confirmed payment closes both the recharge screen and the settings screen that
            // opened it.
            assertTrue(recharge.isFinishing() && settings.isFinishing());
        } finally {
            com.alipay.sdk.pay.demo.AliPayUtil.PAY_RESULT = com.alipay.sdk.pay.demo.AliPayUtil.UNPAID;
        }
    }

    @Test
    public void redeemACouponByKeypadOnceAndScanFromTheButton() {
        Store.Account account = merchantWithCard(0);
        // The returned map is the stored coupon row, so its status can be read back after
        // redeeming.
        Map<String, Object> coupon = seed("playerCoupon", "merchantId", account.str("merchantId"),
                "consumeCode", "210987654321", "name", "满100减20", "costPrice", 20.0, "status", 0, "type", 2,
                "introduce", "全场通用", "startTime", "2026-12-01 00:00:00", "endTime", "2027-01-31 23:59:59");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my, R.id.validate_fra);
        ValidateActivity validate = next(my, ValidateActivity.class);
        tap(validate, R.id.verify);
        assertEquals("请输入免费券序列号", latestToast());
        // No verify tap follows the twelve digits, so the full serial alone triggers the lookup
        // and the dialog.
        keypad12(validate, "210987654321");
        await(() -> ShadowDialog.getLatestDialog() instanceof ScanCouponDialog);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("满100减20", ((TextView) shown.findViewById(R.id.couponname_txt)).getText().toString());
        // Type 2 is shown with this coupon-type label.
        assertEquals("立减券", ((TextView) shown.findViewById(R.id.couponType_txt)).getText().toString());
        // Only the day parts of the start and end times are shown, joined together.
        assertEquals("2026-12-01 至 2027-01-31", ((TextView) shown.findViewById(R.id.date_txt)).getText().toString());
        shown.findViewById(R.id.submit).performClick();
        // Redemption results appear as an AlertDialog message, and the coupon's status flips to 1.
        await(() -> "消费成功".equals(alertMessage()));
        assertEquals(1, coupon.get("status"));
        awaitHttps("getCouponsInfo.do");
        // The serial field is cleared after a successful redemption.
        assertEquals("", text(validate, R.id.serialnumber));

        keypad12(validate, "210987654321");
        // The second lookup must open a new dialog, not return the one shown before.
        await(() -> ShadowDialog.getLatestDialog() instanceof ScanCouponDialog && ShadowDialog.getLatestDialog() != shown);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        await(() -> "该券已使用".equals(alertMessage()));

        validate.saoyisao(null);
        // Scanning first asks for the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(validate).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is passed back with request code 4. Only then does the scanner screen start.
        validate.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), shadowOf(validate).getNextStartedActivity().getComponent().getClassName());
    }

    static String alertMessage() {
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // This returns null while no alert has been shown, so polling before the first alert does
        // not throw.
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    static void keypad12(Activity validate, String digits) {
        // The coupon screen has its own digit keys, with ids different from KEYS, indexed by digit
        // the same way.
        int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
        for (char c : digits.toCharArray()) {
            tap(validate, keys[c - '0']);
        }
    }
}
