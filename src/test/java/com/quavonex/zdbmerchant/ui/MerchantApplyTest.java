/*
 * Drives the merchant application flow from the apply button in the tip view, through step one
 * with its address selector, to step two and submission, checking each validation toast in the
 * order the screens raise it. Each activity is built from the intent the screen before it started,
 * and results are passed back by hand with receiveResult. The backend store and the session user
 * after a fresh login are then checked for the submitted values. A second test marks the account
 * rejected and checks that the update path prefills step one with the stored values and the
 * rejection remark.
 */
package com.quavonex.zdbmerchant.ui;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.logIn;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.pickFromList;
import static com.quavonex.zdbmerchant.AppTestSupport.takePhoto;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static com.quavonex.zdbmerchant.ui.ProductsTest.pickCategory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.ui.merchantApply.ApplyStep1Activity;
import com.quavonex.zdbmerchant.ui.merchantApply.ApplyStep2Activity;
import com.quavonex.zdbmerchant.ui.merchantApply.area.AddressSelectorActivity;
import com.quavonex.zdbmerchant.ui.more.AboutActivity;
import com.quavonex.zdbmerchant.view.ApplyFailedTipView;
import com.quavonex.zdbmerchant.view.ApplyTipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MerchantApplyTest {

    @Test
    public void applyAsAMerchantThenTheStatusReadsUnderReview() throws Exception {
        // The returned phone is the account's username, which is kept so the test can log in again
        // at the end and reload the session user.
        String phone = loggedInMerchant();
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The tip view is built on an About screen only to have an activity host, and clicking its
        // apply button starts step one from that host.
        new ApplyTipView(host).findViewById(R.id.applyForMerchant).performClick();
        Intent start = shadowOf(host).getNextStartedActivity();
        final ApplyStep1Activity step1 = Robolectric.buildActivity(ApplyStep1Activity.class, start).setup().get();

        // Each call with a missing field raises the toast of the first failing check only, so
        // fields are filled one at a time in check order: name, phone, then address.
        step1.goToStep2(null);
        assertEquals("请输入商家名称", latestToast());
        ((EditText) step1.findViewById(R.id.merchantNameEdt)).setText("老王火锅");
        step1.goToStep2(null);
        assertEquals("请输入联系电话", latestToast());
        ((EditText) step1.findViewById(R.id.phoneNumberEdt)).setText("13912345678");
        step1.goToStep2(null);
        assertEquals("请选择地址", latestToast());

        // Tapping the address field starts the selector for a result, and the target class is
        // asserted before the selector is built from that same intent.
        step1.findViewById(R.id.addressTxt).performClick();
        IntentForResult areaIntent = shadowOf(step1).getNextStartedActivityForResult();
        assertEquals(AddressSelectorActivity.class.getName(), areaIntent.intent.getComponent().getClassName());
        final AddressSelectorActivity area = Robolectric.buildActivity(AddressSelectorActivity.class, areaIntent.intent).setup().get();
        area.findViewById(R.id.saveBtn).performClick();
        // Save checks province, city and county in that order, and a lower-level list refuses to
        // open before the level above it is chosen.
        assertEquals("请选择省份", latestToast());
        area.findViewById(R.id.cityLayout).performClick();
        assertEquals("请先选择省份", latestToast());
        // Picking index 0 for province, 0 for city and 1 for county gives the three-part address
        // asserted once the result comes back.
        pickFromList(() -> area.findViewById(R.id.provinceLayout).performClick(), 0);
        assertEquals("广东省", text(area, R.id.province));
        area.findViewById(R.id.countyLayout).performClick();
        assertEquals("请先选择城市", latestToast());
        area.findViewById(R.id.saveBtn).performClick();
        assertEquals("请选择城市", latestToast());
        pickFromList(() -> area.findViewById(R.id.cityLayout).performClick(), 0);
        area.findViewById(R.id.saveBtn).performClick();
        assertEquals("请选择地区", latestToast());
        pickFromList(() -> area.findViewById(R.id.countyLayout).performClick(), 1);
        area.findViewById(R.id.saveBtn).performClick();
        // The selector's result code and intent are fed into step one by hand, and that is what
        // fills the address text.
        shadowOf(step1).receiveResult(areaIntent.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("广东省 广州市 天河区", text(step1, R.id.addressTxt));
        ((EditText) step1.findViewById(R.id.addressDetailEdt)).setText("体育西路1号");

        // With all step-one fields set, goToStep2 starts step two for a result instead of showing
        // a toast.
        step1.goToStep2(null);
        IntentForResult step2Intent = shadowOf(step1).getNextStartedActivityForResult();
        final ApplyStep2Activity step2 = Robolectric.buildActivity(ApplyStep2Activity.class, step2Intent.intent).setup().get();
        // Step two checks category, summary, licence number, logo photo and licence photo, in that
        // order.
        step2.merchantSubmit(null);
        assertEquals("请选择行业类别", latestToast());
        pickCategory(step2, "火锅");
        step2.merchantSubmit(null);
        assertEquals("请输入商家简介", latestToast());
        ((EditText) step2.findViewById(R.id.summaryEdt)).setText("正宗重庆火锅");
        step2.merchantSubmit(null);
        assertEquals("请输入营业执照编号", latestToast());
        ((EditText) step2.findViewById(R.id.licenceEdt)).setText("91440101MA5CXXXX");
        step2.merchantSubmit(null);
        assertEquals("请输入商家Logo照片", latestToast());
        step2.findViewById(R.id.merchantLogo).performClick();
        // Both photo fields open the same chooser dialog, and its layout_photo entry leads to the
        // capture that takePhoto completes.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_photo).performClick();
        takePhoto(step2);
        await(() -> "上传成功".equals(latestToast()));
        step2.merchantSubmit(null);
        assertEquals("请输入营业执照照片", latestToast());
        step2.findViewById(R.id.licenceImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_photo).performClick();
        // The first upload's success toast is still the latest one, so without this reset the wait
        // below would pass before the second upload finishes.
        org.robolectric.shadows.ShadowToast.reset();
        takePhoto(step2);
        await(() -> "上传成功".equals(latestToast()));
        step2.merchantSubmit(null);
        // Submission finishes asynchronously, and success shows as the screen finishing with
        // RESULT_OK.
        await(step2::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());

        Store.Account account = backend().store.byMerchantId(merchantId());
        // Status 2 is the under-review state named in the test; the stored address is the selector
        // text, a space, then the detail line.
        assertEquals(2, account.get("merchantStatus"));
        assertEquals("老王火锅", account.get("merchantName"));
        assertEquals("广东省 广州市 天河区 体育西路1号", account.get("merchantAddress"));
        assertEquals("火锅", account.get("categoryName"));
        // Logging in again reloads the session user, whose status must match the store.
        logIn(phone, "abc123");
        assertEquals(2, MyApplication.getInstance().getUser_2().getMerchantStatus());
    }

    @Test
    public void aRejectedMerchantsUpdatePrefillsStepOne() {
        String phone = loggedInMerchant();
        Store.Account account = backend().store.byMerchantId(merchantId());
        // Status 3 with a remark sets up a rejected account, and logIn afterwards is needed so the
        // session carries these values.
        account.info.put("merchantStatus", 3);
        account.info.put("merchantName", "老店");
        account.info.put("merchantAddress", "北京市 北京市 海淀区");
        account.info.put("remark", "营业执照不清晰");
        logIn(phone, "abc123");
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new ApplyFailedTipView(host).findViewById(R.id.applyForMerchant).performClick();
        Intent start = shadowOf(host).getNextStartedActivity();
        // The failed-tip view sets the UPDATE flag, which makes step one prefill from the account
        // and show the remark in its error layout.
        assertTrue(start.getBooleanExtra(ApplyStep1Activity.UPDATE, false));
        ApplyStep1Activity step1 = Robolectric.buildActivity(ApplyStep1Activity.class, start).setup().get();
        assertEquals("老店", text(step1, R.id.merchantNameEdt));
        assertEquals("北京市 北京市 海淀区", text(step1, R.id.addressTxt));
        assertEquals("营业执照不清晰", text(step1, R.id.errMsgTxt));
        assertEquals(View.VISIBLE, step1.findViewById(R.id.errMsgLayout).getVisibility());
    }
}
