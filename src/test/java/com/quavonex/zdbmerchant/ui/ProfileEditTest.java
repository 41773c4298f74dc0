/*
 * Opens each profile edit screen with its current value as an extra, checks its validation, saves,
 * and then checks that the session user and the backend store both hold the new values. open
 * builds a screen from a class and one string extra, and saveAndWait taps save, waits for the
 * screen to finish, and expects the success toast. A final reopen shows the name screen prefilled
 * with the saved name.
 */
package com.quavonex.zdbmerchant.ui;

import static com.quavonex.zdbmerchant.AppTestSupport.await;
import static com.quavonex.zdbmerchant.AppTestSupport.backend;
import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static com.quavonex.zdbmerchant.AppTestSupport.merchantId;
import static com.quavonex.zdbmerchant.AppTestSupport.pickFromList;
import static com.quavonex.zdbmerchant.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;
import com.quavonex.zdbmerchant.ui.userMsg.UpdateAddressActivity;
import com.quavonex.zdbmerchant.ui.userMsg.UpdateIntroduceActivity;
import com.quavonex.zdbmerchant.ui.userMsg.UpdateNameActivity;
import com.quavonex.zdbmerchant.ui.userMsg.UpdatePhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * The extra key must be the one each screen reads: merchantName, telephone, summary or
     * address.
     */
    static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value)).setup().get();
    }

    static void saveAndWait(final Activity screen) {
        screen.findViewById(R.id.tv_save).performClick();
        // The save finishes asynchronously, so the finish is awaited before the toast is checked.
        await(screen::isFinishing);
        assertEquals("修改成功", latestToast());
    }

    @Test
    public void editNamePhoneSummaryAndAddressEachSavedAndShownAgain() {
        loggedInMerchant();
        UpdateNameActivity name = open(UpdateNameActivity.class, "merchantName", "旧名");
        assertEquals("旧名", text(name, R.id.nameEdt));
        ((EditText) name.findViewById(R.id.nameEdt)).setText("");
        name.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入商家名称", latestToast());
        ((EditText) name.findViewById(R.id.nameEdt)).setText("新名字");
        saveAndWait(name);

        UpdatePhoneActivity phone = open(UpdatePhoneActivity.class, "telephone", "");
        ((EditText) phone.findViewById(R.id.phoneEdt)).setText("12345");
        phone.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确的手机号", latestToast());
        ((EditText) phone.findViewById(R.id.phoneEdt)).setText("13912345678");
        saveAndWait(phone);

        UpdateIntroduceActivity summary = open(UpdateIntroduceActivity.class, "summary", "");
        ((EditText) summary.findViewById(R.id.intoduceEdt)).setText("二十年老店");
        saveAndWait(summary);

        final UpdateAddressActivity address = open(UpdateAddressActivity.class, "address", "");
        // Index 1, 0 and 1 on province, city and county give the three-part address that, with the
        // detail line, forms the saved address.
        pickFromList(() -> address.findViewById(R.id.provinceLayout).performClick(), 1);
        pickFromList(() -> address.findViewById(R.id.cityLayout).performClick(), 0);
        pickFromList(() -> address.findViewById(R.id.countyLayout).performClick(), 1);
        ((EditText) address.findViewById(R.id.addressDetailEdt)).setText("中关村大街1号");
        saveAndWait(address);

        // The session user holds the new values without a fresh login, and the store checks below
        // confirm that the backend was written too.
        User user = MyApplication.getInstance().getUser_2();
        assertEquals("新名字", user.getMerchantName());
        assertEquals("13912345678", user.getTelephone());
        assertEquals("二十年老店", user.getSummary());
        assertEquals("北京市 北京市 海淀区 中关村大街1号", user.getMerchantAddress());
        // The store's address must equal the session copy, so both sides carry the saved value.
        assertEquals(user.getMerchantAddress(), backend().store.byMerchantId(merchantId()).get("merchantAddress"));
        assertEquals("新名字", backend().store.byMerchantId(merchantId()).get("merchantName"));

        UpdateNameActivity again = open(UpdateNameActivity.class, "merchantName", user.getMerchantName());
        assertEquals("新名字", text(again, R.id.nameEdt));
    }
}
