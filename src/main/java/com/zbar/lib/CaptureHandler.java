/*
 * Keeps the scan loop going from the UI thread: each camera callback delivers just one message, so
 * the loop continues only because these cases request the next frame or the next focus run. Codes
 * not listed are ignored.
 */
package com.zbar.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zbar.lib.camera.CameraManager;

/**
 * Scanner messages on the UI thread: frames go to the decode thread, a failed frame asks for the
 * next one, focusing repeats, and a decoded text ends the scan.
 */
class CaptureHandler extends Handler {
    final CaptureActivity activity;

    CaptureHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CaptureActivity.MSG_DECODE:
                // arg1, arg2 and obj carry the width, height and NV21 bytes, copied unchanged into
                // a message for the decode thread.
                activity.decodeHandler.obtainMessage(CaptureActivity.MSG_DECODE, msg.arg1, msg.arg2, msg.obj)
                        .sendToTarget();
                break;
            case CaptureActivity.MSG_DECODE_FAILED:
                CameraManager.getInstance().requestPreviewFrame(this, CaptureActivity.MSG_DECODE);
                break;
            case CaptureActivity.MSG_FOCUS:
                CameraManager.getInstance().requestAutoFocus(this, CaptureActivity.MSG_FOCUS);
                break;
            case CaptureActivity.MSG_DECODED:
                activity.onDecoded((String) msg.obj);
                break;
        }
    }
}
