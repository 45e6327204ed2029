/*
 * Runs a scan in which the UI-thread CaptureHandler and a DecodeHandler on the "decode"
 * HandlerThread pass messages back and forth. Once the surface exists, initCamera opens the
 * camera, starts the preview and asks for one frame and one focus run. The camera is closed in
 * onPause and reopened in onResume, while the decode thread lives from onCreate to onDestroy.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sytalor.coopay.R;
import com.zbar.lib.camera.CameraManager;

import java.io.IOException;

/**
 * QR scanner: shows the camera preview, decodes preview frames on a background thread and, on the
 * first QR code found, returns RESULT_OK with its text in the extra "result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Message codes shared by both handlers and the camera callbacks; MSG_DECODE labels both the
     * frame coming from the camera and its forward to the decode thread.
     */
    static final int MSG_DECODE = 1;
    static final int MSG_FOCUS = 2;
    static final int MSG_DECODED = 3;
    static final int MSG_DECODE_FAILED = 4;

    Handler handler;
    Handler decodeHandler;
    private HandlerThread decodeThread;
    private SurfaceView surfaceView;
    /**
     * Whether the preview surface exists; the camera can only be opened onto an existing surface,
     * so onResume either opens it now or waits for surfaceCreated.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture);
        surfaceView = findViewById(R.id.capture_preview);
        CameraManager.init(getApplication());
        handler = new CaptureHandler(this);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface)
            initCamera(holder);
        else
            holder.addCallback(this);
    }

    @Override
    protected void onPause() {
        // Drops pending frame and focus messages on the UI thread before the camera is closed.
        handler.removeCallbacksAndMessages(null);
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().closeDriver();
        // Unregisters only while still waiting; once the surface exists the callback stays, so
        // surfaceDestroyed can clear hasSurface.
        if (!hasSurface)
            surfaceView.getHolder().removeCallback(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decodeThread.quit();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // no camera, or it is in use
            e.printStackTrace();
            // With no camera there is nothing to scan, so the activity closes without setting a
            // result.
            finish();
            return;
        }
        CameraManager.getInstance().startPreview();
        // One frame and one focus run are requested; CaptureHandler asks for the next of each,
        // which keeps both loops going.
        CameraManager.getInstance().requestPreviewFrame(handler, MSG_DECODE);
        CameraManager.getInstance().requestAutoFocus(handler, MSG_FOCUS);
    }

    /** Returns the decoded text to the caller. */
    void onDecoded(String text) {
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
