/*
 * Scans a QR code from the live camera preview. onResume opens the camera and starts sending
 * frames to onPreviewFrame, surfaceCreated attaches the preview surface, and onPause detaches the
 * callback and releases the camera. Each frame is decoded with one shared QRCodeReader. The first
 * successful decode stops frame delivery, opens CaptureFinishActivity with the text under
 * "resultstr", and closes this screen.
 */
package com.quavonex.zdbmerchant.qrCode.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.activity.BaseActivity;

import java.io.IOException;

/**
 * 扫描二维码：相机预览的每一帧交给 ZXing 解码，解出文字后打开 CaptureFinishActivity 显示（"resultstr"）
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera cannot be connected. In that
            // case the screen shows a toast and closes, and camera stays null so that onPause
            // skips the release.
            camera = Camera.open();
        } catch (RuntimeException e) {
            showToast("无法打开相机");
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before stopPreview and release so that no frame reaches a
            // released camera. camera is set to null so that surfaceCreated and a later onPause
            // see that it is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is attached only when the camera is already open; if the surface is created
        // while camera is null, nothing is attached here.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                showToast("无法打开相机");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 一帧 NV21 预览图：前 width × height 字节是亮度，解码成功即打开结果页并关闭扫描
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is used as the crop (left 0, top 0, full width and height) with no
        // horizontal flip. For example, a 640×480 preview gives a luminance source over the first
        // 307200 bytes, which is the luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Cleared at once so that no further frame reaches this method and opens a second
            // result screen.
            camera.setPreviewCallback(null);
            startActivity(new Intent(this, CaptureFinishActivity.class).putExtra("resultstr", text));
            finish();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            // No QR code was found in this frame, or it could not be read. reset clears the
            // reader's state, and the next frame is tried.
            reader.reset();
        }
    }
}
