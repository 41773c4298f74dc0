/*
 * Renders a text string as a 500 by 500 black and white QR code and shows it in the dialog's image
 * view. The two constructors that take text set the layout and render at once, so the text is
 * fixed when the dialog is constructed. saveMyBitmap writes any bitmap to external storage as a
 * PNG.
 */
package com.quavonex.zdbmerchant.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavonex.zdbmerchant.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Dialog that renders the given text as a QR code image.
 */
public class MyDialog extends Dialog {
    Bitmap bitmap;
    String TAG="生成二维码";
    int QR_WIDTH = 500, QR_HEIGHT = 500;
    String qrText;
    public MyDialog(Context context, int theme, String qrText) {
        super(context, theme);
        setContentView(R.layout.mydialog);
        this.qrText=qrText;
        initView();
    }

    public MyDialog(Context context,String qrText) {

        super(context);
        setContentView(R.layout.mydialog);
        this.qrText=qrText;
        initView();
    }

    public MyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Returns early on null or empty text, leaving the image view without a bitmap.
     */
    public void initView(){
        try {
            //读取要生成二维码的文本内容；
            String text = qrText;
            new QRCodeWriter();
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }
            // 如果内容含有中文或者其他字符的话，则设置编码utf-8  转化为BitMatrix
            Hashtable hts = new Hashtable();
            // The UTF-8 hint lets text outside ASCII, such as Chinese, be encoded correctly.
            hts.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix martix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hts);



            //二维矩阵转为一维像素数组
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Converts the module matrix into a row-major ARGB array, with set modules opaque
            // black and unset ones opaque white; e.g. x 3, y 2 lands at index 2 * 500 + 3 = 1003.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH because each row of the array is exactly one bitmap row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            System.out.println(Environment.getExternalStorageDirectory());
            ImageView ecode_img=(ImageView)MyDialog.this.findViewById(R.id.ecode_img);
            ecode_img.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG named bitName plus ".png" in a fixed storage directory, creating
     * the file first; the quality value 100 is ignored for PNG because that format is lossless.
     */
    public void saveMyBitmap(Bitmap bitmap,String bitName) throws IOException {

        File f=new File("/mnt/sdcard/"+ bitName+".png");
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Each failure is logged and then rethrown, so callers still get the IOException.
            throw e;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
            fOut.close();
            throw e;
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
