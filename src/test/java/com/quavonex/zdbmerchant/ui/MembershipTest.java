/*
 * Robolectric UI tests for a member merchant's paid features: the level screen, upgrading
 * membership, buying member packages and buying gold. Payment goes through AliPayUtil, whose
 * static PAY_RESULT decides whether a payment counts as paid. Orders are checked in the stub
 * backend's order table, and grades and gold in the app's cached user and the merchant account.
 */
package com.quavonex.zdbmerchant.ui;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.clickRow;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.memberMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayUtil;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.MembersLevelActivity;
import com.quavonex.zdbmerchant.activity.MembersUpdateActivity;
import com.quavonex.zdbmerchant.activity.WebActivity;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.ui.event.GoldRechargeActivity;
import com.quavonex.zdbmerchant.ui.goldpay.GoldPayActivity;
import com.quavonex.zdbmerchant.ui.member.BecomMemberActivity;
import com.quavonex.zdbmerchant.ui.member.MemberActivity;
import com.quavonex.zdbmerchant.view.dialog.MemberUpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    /**
     * PAY_RESULT is static, so the 0 set by the upgrade test would otherwise carry into every
     * later test; it is put back to UNPAID after each one.
     */
    @After
    public void unpaidAgain() {
        AliPayUtil.PAY_RESULT = AliPayUtil.UNPAID;
    }

    /**
     * Read from the backend on each call, so tests can compare its size before and after paying.
     */
    static List<Map<String, Object>> orders() {
        return backend().store.table("order");
    }

    @Test
    public void memberLevelShowsTheCurrentLevelAndItsBenefits() {
        // memberMerchant(0, 0) shows as the three-star level with the silver icon selected. Its
        // second benefit row reads one per month.
        memberMerchant(0, 0);
        MembersLevelActivity level = Robolectric.buildActivity(MembersLevelActivity.class).setup().get();
        assertEquals("当前等级：三星会员", text(level, R.id.grades));
        assertTrue(level.findViewById(R.id.iv_silver).isSelected());
        ListView benefits = (ListView) level.findViewById(R.id.listView);
        assertEquals(2, benefits.getAdapter().getCount());
        LinearLayout row = (LinearLayout) benefits.getAdapter().getView(1, null, benefits).findViewById(R.id.level_layout);
        assertEquals("每月1条", ((TextView) row.getChildAt(0).findViewById(R.id.type_txt)).getText().toString());

        // Selecting the diamond icon moves the selection off silver and rebuilds the benefit rows
        // for that level, where the same row reads unlimited.
        level.findViewById(R.id.iv_diamond).performClick();
        assertTrue(level.findViewById(R.id.iv_diamond).isSelected());
        assertFalse(level.findViewById(R.id.iv_silver).isSelected());
        row = (LinearLayout) benefits.getAdapter().getView(1, null, benefits).findViewById(R.id.level_layout);
        assertEquals("不限", ((TextView) row.getChildAt(0).findViewById(R.id.type_txt)).getText().toString());

        // Drains queued main-thread work before tapping the link to the full benefits page, which
        // opens a WebActivity at the member info path.
        shadowOf(Looper.getMainLooper()).idle();
        level.findViewById(R.id.look_all).performClick();
        Intent more = shadowOf(level).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getStringExtra(WebActivity.URL).endsWith("/app/member/toMemberInfo.do"));
    }

    @Test
    public void upgradeMembershipUnpaidKeepsTheGradePaidRaisesIt() {
        memberMerchant(0, 0);
        final MembersUpdateActivity update = Robolectric.buildActivity(MembersUpdateActivity.class).setup().get();
        final ListView plans = (ListView) update.findViewById(R.id.listView);
        // The upgrade plans load asynchronously; three are expected.
        await(() -> plans.getAdapter().getCount() == 3);
        // Submitting checks, in order, that a plan is chosen, that the agreement box is ticked,
        // and that a payment method is picked in the pay dialog.
        update.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择升级到的等级", latestToast());
        clickRow(plans, 2);
        shadowOf(Looper.getMainLooper()).idle();
        update.findViewById(R.id.submit_btn).performClick();
        assertEquals("请接受商户会员升级服务合作协议", latestToast());
        ((CheckBox) update.findViewById(R.id.xuan_cb)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        update.findViewById(R.id.submit_btn).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.submit).performClick();
        assertEquals("请选择支付方式", latestToast());

        // Paying with aliPay while PAY_RESULT is unpaid still records one order: 299.0 with payWay
        // 2 for the third plan. Its tradeNo is stored as the app's order number, but the grade
        // stays at 1.
        int ordersBefore = orders().size();
        pay.findViewById(R.id.aliPay).performClick();
        pay.findViewById(R.id.submit).performClick();
        await(() -> orders().size() == ordersBefore + 1 && !MyApplication.getInstance().getOrderNumber().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MyApplication.getInstance().getUser_2().getGrade());
        Map<String, Object> order = orders().get(orders().size() - 1);
        assertEquals("299.0", order.get("money"));
        assertEquals("2", order.get("payWay"));
        assertEquals(order.get("tradeNo"), MyApplication.getInstance().getOrderNumber());

        // Setting PAY_RESULT to 0 makes the next submit count as paid: the grade becomes 3 and a
        // MemberUpdateDialog is shown.
        AliPayUtil.PAY_RESULT = 0;
        pay.findViewById(R.id.submit).performClick();
        await(() -> MyApplication.getInstance().getUser_2().getGrade() == 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MemberUpdateDialog);
    }

    @Test
    public void memberPackagesGoThroughTheWrapperUnpaid() {
        memberMerchant(0, 0);
        final MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        // becomeMember is retried until it starts an activity, since earlier calls may start
        // nothing.
        await(() -> {
            member.becomeMember(null);
            return shadowOf(member).peekNextStartedActivity() != null;
        });
        Intent packages = shadowOf(member).getNextStartedActivity();
        BecomMemberActivity become = Robolectric.buildActivity(BecomMemberActivity.class, packages).setup().get();
        // Three package rows. The second, three months for 80, opens the recharge screen asking
        // 80.0.
        LinearLayout rows = (LinearLayout) become.findViewById(R.id.member_linear);
        assertEquals(3, rows.getChildCount());
        assertEquals("3个月套餐", ((TextView) rows.getChildAt(1).findViewById(R.id.month_txt)).getText().toString());
        assertEquals("￥80", ((TextView) rows.getChildAt(1).findViewById(R.id.money_btn)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.money_btn).performClick();
        Intent recharge = shadowOf(become).getNextStartedActivity();
        GoldRechargeActivity pay = Robolectric.buildActivity(GoldRechargeActivity.class, recharge).setup().get();
        assertEquals("80.0元", text(pay, R.id.sumTxt));
        // Unpaid, both the recharge and the package screens stay open.
        pay.aliPay(null);
        pay.confirmPay(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        assertFalse(become.isFinishing());
    }

    @Test
    public void buyGoldShowsCoinsAndChangesNoGoldUnpaid() {
        // Member merchant with 10 gold. The amount shown is ten times the number of gold, so 5000
        // gives 50000 and 12 gives 120.
        memberMerchant(10, 0);
        GoldPayActivity gold = Robolectric.buildActivity(GoldPayActivity.class).setup().get();
        assertEquals("1000", text(gold, R.id.money_txt));
        ((RadioButton) gold.findViewById(R.id.wu_qian_rb)).setChecked(true);
        assertEquals("50000", text(gold, R.id.money_txt));
        assertEquals("5000", text(gold, R.id.num_det));
        ((EditText) gold.findViewById(R.id.num_det)).setText("12");
        assertEquals("120", text(gold, R.id.money_txt));
        ((EditText) gold.findViewById(R.id.num_det)).setText("");
        gold.confirmPay(null);
        assertEquals("请输入要充值的数目", latestToast());
        ((EditText) gold.findViewById(R.id.num_det)).setText("12");
        gold.confirmPay(null);
        assertEquals("请选择支付方式", latestToast());

        // unionPay records an order with payWay 1, then shows a dialog about the payment plugin.
        int ordersBefore = orders().size();
        gold.unionPay(null);
        gold.confirmPay(null);
        await(() -> orders().size() == ordersBefore + 1);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("银联支付控件"));
        assertEquals("1", orders().get(orders().size() - 1).get("payWay"));
        // Unpaid, the aliPay route leaves the screen open and the backend still holding 10 gold.
        gold.aliPay(null);
        gold.confirmPay(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gold.isFinishing());
        assertEquals(10, ((Number) backend().store.byMerchantId(merchantId()).get("merchantGold")).intValue());
    }
}
