/*
 * Must be used in order: initFromCameraParameters picks and stores the resolution,
 * setDesiredCameraParameters applies it, and getCameraResolution gives preview callbacks the frame
 * size. The choice compares each supported size with the screen turned to landscape.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.List;

/**
 * Picks the camera preview size closest to the screen and applies it, with portrait display and
 * auto focus where the camera has it.
 */
final class CameraConfigurationManager {

    private final Context context;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenResolution = new Point();
        manager.getDefaultDisplay().getSize(screenResolution);
        // preview sizes are given in landscape
        Point landscape = new Point(Math.max(screenResolution.x, screenResolution.y),
                Math.min(screenResolution.x, screenResolution.y));
        // The current preview size is kept if the camera lists no supported sizes.
        Camera.Size best = parameters.getPreviewSize();
        long bestDiff = Long.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The score is the sum of the width and height gaps. For a 1920x1080 screen,
                // 1280x720 scores 640+360 = 1000 and 1920x1088 scores 0+8 = 8, so the second wins;
                // on a tie the earlier size stays, because the test is strict.
                long diff = Math.abs(size.width - landscape.x) + Math.abs(size.height - landscape.y);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        // Rotates only the shown preview by 90 degrees for portrait; frames given to preview
        // callbacks keep the camera's landscape layout.
        camera.setDisplayOrientation(90);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }
}
