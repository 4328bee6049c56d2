package com.mobile.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.util.LogUtil;
import com.mobile.util.ToastUtil;

import java.io.IOException;

/**
 * Camera barcode / QR scanner. Preview frames are decoded one at a time until a code is read;
 * then it answers setResult(110, data) with the int extra "type" it was started with and the
 * String extra "resultString", and closes. Back closes it with no data.
 */
public class Scancode_Acty extends BaseMyActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private String TAG = "Scancode_Acty";
    private Camera camera;
    private SurfaceHolder holder;
    private boolean surfaceReady = false;
    private int previewWidth, previewHeight;
    private int type;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_scancode);
        // Echoed back unchanged; callers read a missing type (-1) as a scan error.
        type = getIntent().getIntExtra("type", -1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.scancode_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        holder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // no permission or the camera is in use
            camera = null;
        }
        if (camera == null) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.scan_err));
            finish();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // The sensor of a back camera lies in landscape.
        camera.setDisplayOrientation(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
        camera.setOneShotPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        if (camera != null && surfaceReady) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                LogUtil.i(TAG, "startPreview===" + e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (camera == null) {
            return;
        }
        String text = decode(data, previewWidth, previewHeight);
        if (text == null) {
            // ask for the next frame
            camera.setOneShotPreviewCallback(this);
            return;
        }
        LogUtil.i(TAG, "resultString===" + text);
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("resultString", text);
        setResult(110, intent);
        finish();
    }

    /**
     * Decodes the luminance (Y) plane of an NV21 frame. Returns null when it holds no code.
     */
    private String decode(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // no code in this frame
            return null;
        } finally {
            reader.reset();
        }
    }
}
