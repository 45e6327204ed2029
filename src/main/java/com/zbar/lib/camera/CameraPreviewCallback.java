/*
 * Sends at most one message per setHandler: after delivering a frame it drops the handler, so the
 * next frame is sent only after the handler is set again. The width and height come from
 * CameraConfigurationManager, which must already hold a resolution.
 */
package com.zbar.lib.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame to the handler set: what = the message given, arg1/arg2 = preview
 * width/height, obj = the NV21 bytes.
 */
final class CameraPreviewCallback implements Camera.PreviewCallback {

    private final CameraConfigurationManager configManager;
    private final boolean useOneShotPreviewCallback;
    private Handler previewHandler;
    private int previewMessage;

    CameraPreviewCallback(CameraConfigurationManager configManager, boolean useOneShotPreviewCallback) {
        this.configManager = configManager;
        this.useOneShotPreviewCallback = useOneShotPreviewCallback;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point resolution = configManager.getCameraResolution();
        // When the callback is not one-shot, it is removed here, so frames stop arriving after
        // this one.
        if (!useOneShotPreviewCallback)
            camera.setPreviewCallback(null);
        if (previewHandler != null) {
            previewHandler.obtainMessage(previewMessage, resolution.x, resolution.y, data).sendToTarget();
            previewHandler = null;
        }
    }
}
