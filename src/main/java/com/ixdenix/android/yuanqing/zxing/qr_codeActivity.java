/*
 * Shows the camera preview in a SurfaceView and, after a scan button is tapped, decodes preview
 * frames as QR codes one at a time. Each frame is requested with a one-shot callback, so
 * onPreviewFrame asks for the next frame only after a failed decode, counting down framesLeft. A
 * hit returns the text as the activity result. Running out of frames shows a toast and the rescan
 * button. The camera is opened when the surface is created and released when it is destroyed.
 */
package com.ixdenix.android.yuanqing.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.List;

/**
 * 用摄像头预览扫描二维码. 点"扫描"后逐帧解码, 读到后把文字放在 "SCAN_RESULT" 里以 RESULT_OK 返回;
 * MAX_FRAMES 帧内没有读到则提示, 并显示"重新扫描".
 */
public class qr_codeActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {

    /**
     * 每次扫描最多解码的预览帧数
     */
    private static final int MAX_FRAMES = 30;

    private Camera camera;
    /**
     * Frames still to try in the current scan, 0 when no scan is running; it survives a surface
     * loss so the scan can resume.
     */
    private int framesLeft;
    /**
     * A single reader is shared by all frames and reset after every decode attempt.
     */
    private QRCodeReader reader = new QRCodeReader();
    private View btnScan;
    private View btnScanAgain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_action);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.viewfinder_view);
        surfaceView.getHolder().addCallback(this);
        btnScan = findViewById(R.id.button_scan);
        btnScan.setOnClickListener(this);
        btnScanAgain = findViewById(R.id.btn_scan_again);
        btnScanAgain.setOnClickListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview for portrait; the frame bytes passed to
            // onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the camera lists it; otherwise its default focus
            // mode is kept.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            if (framesLeft > 0) {
                // 扫描中途离开过, 回来后继续解码
                camera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            // 没有摄像头, 摄像头被占用或无法预览
            releaseCamera();
            ToastManager.getInstance().showFail(getString(R.string.tips_no_barcode_scanner));
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps before the surface exists, or after the camera was released, are ignored.
        if ((id == R.id.button_scan || id == R.id.btn_scan_again) && camera != null) {
            btnScan.setVisibility(View.GONE);
            btnScanAgain.setVisibility(View.GONE);
            // Starts a fresh budget of MAX_FRAMES frames, and the first frame is requested right
            // away.
            framesLeft = MAX_FRAMES;
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read from the camera for each frame, since the decoder needs it to
        // lay out the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", text);
            setResult(RESULT_OK, intent);
            finish();
        } else if (--framesLeft > 0) {
            camera.setOneShotPreviewCallback(this);
        } else {
            ToastManager.getInstance().showFail(getString(R.string.no_search_result));
            // Only the rescan button comes back; btnScan stays hidden.
            btnScanAgain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 预览帧是 NV21, 前 width*height 字节即亮度平面
     */
    private String decode(byte[] data, int width, int height) {
        // The crop is the whole frame at offset 0,0, and the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            // Any ReaderException (nothing found, bad checksum, bad format) is treated as no
            // result for this frame.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
