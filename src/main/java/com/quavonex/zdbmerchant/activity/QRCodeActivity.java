/*
 * Draws the logged-in merchant's id as a 500×500 QR code and opens QRCodePaymentActivity from the
 * pay label. The code is built in onResume, so it is rebuilt on every return to the screen.
 * Nothing is drawn while no user is logged in.
 */
package com.quavonex.zdbmerchant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.model.User;

import java.util.Hashtable;

/**
 * 二维码
 */
public class QRCodeActivity extends BaseActivity {
    @Bind(R.id.iv_code)
    ImageView ivCode;
    @Bind(R.id.pay)
    TextView pay;
    User user;
    Bitmap bitmap;
    /**
     * Size in pixels of both the encoded matrix and the bitmap; the pixel array holds their
     * product, 250000 entries.
     */
    int QR_WIDTH = 500, QR_HEIGHT = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            setCode(user.getMerchantId());
        }
    }

    private void setCode(String info) {

        try {
            QRCodeWriter writer = new QRCodeWriter();
            String text = info;
            // A null or empty id leaves the image view as it was.
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The character-set hint makes ZXing encode non-ASCII characters of the id as UTF-8
            // bytes.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Row-major copy: matrix.get takes (x, y), so j is the column and i the row, e.g. the
            // module at x=3, y=2 goes to pixels[2*500+3] = 1003. Set modules become opaque black
            // and the rest opaque white.
            for (int i = 0; i < QR_HEIGHT; i++) {
                for (int j = 0; j < QR_WIDTH; j++) {
                    if (matrix.get(j, i)) {
                        pixels[i * QR_WIDTH + j] = 0xff000000;
                    } else {
                        pixels[i * QR_WIDTH + j] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // Stride equals the width, matching the row-major layout built above.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            System.out.println(Environment.getExternalStorageDirectory());
            ivCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On encoding failure any earlier image stays shown.
            e.printStackTrace();
        }
    }




    @OnClick({R.id.pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay:
                startActivity(new Intent(mContext, QRCodePaymentActivity.class));
                break;
        }
    }
}
