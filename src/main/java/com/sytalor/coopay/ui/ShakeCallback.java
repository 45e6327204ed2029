package com.sytalor.coopay.ui;

import com.sytalor.coopay.shake.OnShakeListener;

/**
 * Starts a search when a shake is detected.
 */
class ShakeCallback implements OnShakeListener {
    final ShakeActivity activity;

    ShakeCallback(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        // Without a network, or while the screen is off, the shake is ignored and the sensor keeps
        // running.
        if (!activity.ignoreShake && true == activity.checkNetworkAvailable()) {
            // Stopped first so that no further shakes are reported while the search runs.
            activity.shakeSensor.stop();
            activity.playAnimations();
            activity.onShakeDetected();
        }
    }
}
