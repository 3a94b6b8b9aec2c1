/*
 * onCreate sets the layout, registers for the preview surface and starts a decode thread;
 * surfaceCreated opens the camera and asks for one preview frame. Each frame is decoded on that
 * thread and its result comes back to the main thread: no text asks for the next frame, text ends
 * the activity. One-shot callbacks keep one frame in flight, so the single QRCodeReader serves one
 * decode at a time.
 */
package com.torrevan.logic.google.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QR code scanner: shows the camera preview and decodes its frames one at a time off the main
 * thread until a QR code reads. The text ends the scan: a PC's login or pay code is acted on.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Null before the surface exists and after releaseCamera; main-thread code checks it before
     * asking for a frame.
     */
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler();
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GetResUtils.getLayoutId(this, "edf_capture_activity"));
        SurfaceView preview = findViewById(GetResUtils.getId(this, "edf_capture_preview"));
        preview.getHolder().addCallback(this);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() gives the first back-facing camera or null when there is none; a null
            // or a failure to open lands in the catch and the screen closes.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            LogUtils.e(e);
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

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Read here, from the camera that delivered the frame, so the decode thread never touches
        // the camera.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            handleDecode(text);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /** The QR code's text in one NV21 preview frame, or null when none reads. */
    String decode(byte[] data, int width, int height) {
        try {
            // The whole frame is the crop, 0,0 to width,height, not mirrored; the source reads the
            // first width*height bytes, NV21's luminance plane.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            // ReaderException covers no code found as well as a bad checksum or format; each means
            // trying the next frame.
            return null;
        } finally {
            // Reset after every attempt, read or not, so no state carries into the next frame.
            reader.reset();
        }
    }

    private void handleDecode(String text) {
        LogUtils.d("qr code read: " + text);
        handlePcCode(text);
        finish();
    }

    /**
     * A PC's code, {"type":"LOGIN"|"PAY","uuid":..}: a login code logs the PC in as this session's
     * user; a pay code is kept for the pay page's report of the order paid for it.
     */
    private void handlePcCode(String text) {
        try {
            JSONObject code = new JSONObject(text);
            // optString gives "" for a missing type, so a code without one matches neither branch
            // and is ignored.
            if ("PAY".equals(code.optString("type"))) {
                // Example: {"type":"PAY","uuid":"a1"} sets pcPayOrderCode to "a1"; a missing uuid
                // throws and lands in the catch.
                AppConfig.pcPayOrderCode = code.getString("uuid");
            } else if ("LOGIN".equals(code.optString("type"))) {
                // The application context outlives this activity, which finishes before the report
                // answers.
                final Context context = getApplicationContext();
                LoginRequests.reportQrCodeState(this, "LOGIN", code.getString("uuid"), new IGameCallBack<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        ToastUtils.show(context, msg);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.show(context, msg);
                    }
                });
            }
        } catch (JSONException e) {
            LogUtils.e("not a PC code: " + text);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulled so the second call, from surfaceDestroyed and then onDestroy, does nothing.
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        // Stops the decode looper after the camera is released; queued decodes are dropped.
        decodeThread.quit();
        super.onDestroy();
    }
}
