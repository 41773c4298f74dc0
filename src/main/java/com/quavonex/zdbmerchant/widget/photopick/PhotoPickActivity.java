/*
 * Lets the user take a photo or pick one from the album, then returns a version cut to the
 * requested size. Two view-bound handlers start the camera or the picker. onActivityResult reads
 * the returned image, crops its centre to the aspect ratio of the WIDTH_FLAG and HEIGHT_FLAG
 * extras, scales it to exactly that size and writes a JPEG to the external cache. It then finishes
 * with the JPEG's path under CROP_PHOTO. The camera target file is kept in the saved state because
 * Android can recreate this activity while the camera app is in front.
 */
package com.quavonex.zdbmerchant.widget.photopick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择照片：拍照或从相册选取，按 WIDTH_FLAG × HEIGHT_FLAG 居中裁剪，
 * 裁剪后的文件路径放在结果的 "cropPhoto" 中返回。
 */
public class PhotoPickActivity extends BaseActivity {
    public static final String CROP_PHOTO = "cropPhoto";
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * This is set in takePhoto before the camera starts, and restored in onCreate after
     * recreation. onActivityResult reads it for camera results.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    public void takePhoto(View v) {
        // The timestamp gives each capture a new file name.
        cameraFile = new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickPhoto(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel the screen stays open with no result set, so the user can choose again.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A camera result may carry no data, so the image is read from the file handed over
        // through EXTRA_OUTPUT. An album result carries the picked image's content Uri.
        Uri source = requestCode == REQUEST_CAMERA ? Uri.fromFile(cameraFile) : data.getData();
        try {
            String path = crop(source);
            setResult(RESULT_OK, new Intent().putExtra(CROP_PHOTO, path));
            finish();
        } catch (IOException e) {
            showToast("图片读取失败");
        }
    }

    /**
     * 居中裁出目标宽高比的区域并缩放到目标尺寸，保存为 JPEG
     */
    private String crop(Uri source) throws IOException {
        Bitmap bitmap;
        // The stream is closed as soon as decoding ends.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for data it cannot decode. Turning that into an IOException
        // routes it to the caller's toast.
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        // If an extra is missing, the image's own size is used. The crop then covers the whole
        // image, and scaling keeps the same size.
        int width = getIntent().getIntExtra("WIDTH_FLAG", bitmap.getWidth());
        int height = getIntent().getIntExtra("HEIGHT_FLAG", bitmap.getHeight());
        // Example: a 4000x3000 photo with a target of 800x800 gives cropWidth = min(4000,
        // 3000*800/800) = 3000 and cropHeight = min(3000, 4000) = 3000. The cut starts at (500, 0)
        // and is then scaled to 800x800.
        int cropWidth = Math.min(bitmap.getWidth(), bitmap.getHeight() * width / height);
        int cropHeight = Math.min(bitmap.getHeight(), bitmap.getWidth() * height / width);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
        // The timestamped name keeps earlier results from being overwritten.
        File out = new File(getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return out.getAbsolutePath();
    }
}
