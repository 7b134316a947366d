package com.mivonia.xinpartymember.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.BaseActivity;

/**
 * 扫描二维码：相机预览帧逐帧交给zxing解码，解出后以结果码161返回，文本放在"qr_scan_result"。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {
    private static final String TAG = "CaptureActivity";
    /**
     * ActivityInfoActivity only accepts this result code.
     */
    public static final int RESULT_CODE_QR_SCAN = 161;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    private TextView textView_title;
    private Button button_back;
    private SurfaceView surfaceView;
    private Camera camera;
    private boolean hasSurface = false;
    /**
     * Set once a code is decoded, so frames still queued after that are ignored.
     */
    private boolean isDecoded = false;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("扫一扫");
        button_back = (Button) findViewById(R.id.title_btn_back);
        button_back.setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.activity_capture_surfaceview);
    }

    /**
     * The camera is opened only once the surface exists, since the preview needs it. After a pause
     * the surface may still be there, and then the camera is opened right away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                //没有后置摄像头
                Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The screen is portrait while the sensor is landscape. Decoding does not care, a QR
            // code is found in any rotation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "openCamera: ", e);
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Every preview frame (NV21, of the camera's preview size) comes here.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isDecoded || data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size == null) {
            return;
        }
        String text = decode(data, size.width, size.height);
        if (text != null) {
            isDecoded = true;
            closeCamera();
            Intent intent = new Intent();
            intent.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
            setResult(RESULT_CODE_QR_SCAN, intent);
            finish();
        }
    }

    /**
     * Decodes the luminance (Y) plane of one NV21 frame. Returns null when the frame holds no
     * readable QR code.
     */
    public String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result = reader.decode(bitmap);
            return result.getText();
        } catch (Exception e) {
            // NotFoundException, ChecksumException and FormatException just mean "try the next
            // frame"; a frame shorter than width*height is skipped the same way.
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
