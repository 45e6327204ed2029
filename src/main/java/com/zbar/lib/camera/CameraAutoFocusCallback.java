/*
 * Turns each finished focus run into one message delayed by 1.5 s, then forgets the handler, so
 * every report needs a fresh setHandler first. The message's obj is the success flag as a Boolean.
 */
package com.zbar.lib.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * After a focus run, tells the handler set (what = the message given, obj = success) 1.5 s
 * later, so focusing repeats at that pace.
 */
final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {

    private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

    private Handler autoFocusHandler;
    private int autoFocusMessage;

    void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.autoFocusHandler = autoFocusHandler;
        this.autoFocusMessage = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (autoFocusHandler != null) {
            autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
                    AUTOFOCUS_INTERVAL_MS);
            // Cleared so that a second callback with no new setHandler sends nothing.
            autoFocusHandler = null;
        }
    }
}
