/*
 * Owns the single Camera used for scanning. init creates the shared instance, and openDriver opens
 * and configures the camera on a preview surface. requestPreviewFrame and requestAutoFocus hand
 * frames and focus results to a caller's Handler while previewing. closeDriver releases the camera
 * so it can be opened again, and CameraStateHelper start and stop bracket each open camera.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it. 根据sdk版本对照相机进行初始化
 */
public final class CameraManager {
    
    static final int sdkVersion;
    static {
        int sdkInt;
        // If reading the SDK level throws, 10000 is used, so the newer-API paths are chosen.
        try {
            sdkInt = Build.VERSION.SDK_INT;
        } catch (NumberFormatException nfe) {
            // Just to be safe
            sdkInt = 10000;
        }
        sdkVersion = sdkInt;
    }
    
    private final CameraConfigurationManager configManager;
    private Camera camera;
    private boolean initialized;
    private boolean previewing;
    private final boolean useOneShotPreview;
    private final CameraPreviewCallback previewCallback;
    /**
     * Null until init runs, so getInstance returns null before then.
     */
    private static CameraManager instance;
    private final CameraAutoFocusCallback autoFocusCallback;
    
    public static CameraManager getInstance() {
        return instance;
    }
    
    public static void init(Context context) {
        // Only the first init builds the instance; later contexts are ignored.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }
    
    private CameraManager(Context context) {
        
        this.configManager = new CameraConfigurationManager(context);
        
        // One-shot callbacks are used on any level above Cupcake, e.g. level 10 uses
        // setOneShotPreviewCallback; only Cupcake or lower uses the repeating callback.
        useOneShotPreview = sdkVersion > Build.VERSION_CODES.CUPCAKE;
        previewCallback = new CameraPreviewCallback(configManager, useOneShotPreview);
        autoFocusCallback = new CameraAutoFocusCallback();
    }
    
    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            try {
                camera.startPreview();
                previewing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            // Only the repeating callback stays attached after a frame, so only it needs clearing.
            if (!useOneShotPreview) {
                camera.setPreviewCallback(null);
            }
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }
    
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns the first back-facing camera, or null when there is none, which
            // becomes an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
            
            camera.setPreviewDisplay(holder);
            
            // Camera defaults are read only on the first open; desired parameters are reapplied on
            // every open.
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
            CameraStateHelper.start();
        }
    }
    
    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }
    
    /**
     * A single preview frame will be returned to the handler supplied.
     * 
     * @param handler The handler to send the message to.
     * @param message The what field of the message to be sent.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        
        Camera theCamera = camera;
        if (theCamera != null && previewing) {
            previewCallback.setHandler(handler, message);
            // Each request registers the callback again; a one-shot delivers one frame, so the
            // caller must ask again for the next.
            if (useOneShotPreview) {
                theCamera.setOneShotPreviewCallback(previewCallback);
            } else {
                theCamera.setPreviewCallback(previewCallback);
            }
        }
    }
    
    /**
     * 设置自动聚焦
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            camera.autoFocus(autoFocusCallback);
        }
    }
    
    public void closeDriver() {
        if (camera != null) {
            CameraStateHelper.stop();
            camera.release();
            // Resetting both fields lets a later openDriver open a new camera and startPreview
            // start it.
            camera = null;
            previewing = false;
        }
    }
    
}
