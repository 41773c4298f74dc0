/*
 * Checks payment collection by QR code. The merchant's own code must hold just its merchant id.
 * The payment screen must cut the amount to two decimals, then show a dialog whose code holds a
 * JSON object with merchantId, money and type. decode reads an ImageView's bitmap back through the
 * ZXing QR reader.
 */
package com.quavonex.zdbmerchant.activity;

import static com.quavonex.zdbmerchant.AppTestSupport.latestToast;
import static com.quavonex.zdbmerchant.AppTestSupport.loggedInMerchant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.widget.ClearEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    static String decode(ImageView view) throws Exception {
        // This assumes the image is a BitmapDrawable; any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills the array row by row, using the width as stride, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white, and QRCodeReader throws if it
        // finds no code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void receivesPaymentByQrCode() throws Exception {
        loggedInMerchant();
        String merchantId = MyApplication.getInstance().getUser_2().getMerchantId();

        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // The merchant's code encodes just the merchant id string.
        assertEquals(merchantId, decode((ImageView) qr.findViewById(R.id.iv_code)));

        qr.findViewById(R.id.pay).performClick();
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(QRCodePaymentActivity.class.getName(), next.getComponent().getClassName());

        QRCodePaymentActivity payment = Robolectric.buildActivity(QRCodePaymentActivity.class, next).setup().get();
        payment.findViewById(R.id.submit_btn).performClick();
        // An empty amount is rejected before anything else happens.
        assertEquals("请输入收入金额", latestToast());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debounce takes one frame

        ClearEditText money = (ClearEditText) payment.findViewById(R.id.money_edt);
        // Typing one character at a time lets the field react to each keystroke, as a user's
        // typing would.
        for (char c : "12.345".toCharArray()) {
            money.getText().append(c);
        }
        // The third decimal is dropped, so 12.345 ends up as 12.34.
        assertEquals("12.34", money.getText().toString());
        payment.findViewById(R.id.submit_btn).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        JSONObject info = new JSONObject(decode((ImageView) dialog.findViewById(R.id.ecode_img)));
        assertEquals(merchantId, info.getString("merchantId"));
        assertEquals(12.34, info.getDouble("money"), 0.0);
        // The decoded JSON carries the truncated amount 12.34 and a type of 3.
        assertEquals(3, info.getInt("type"));
    }
}
