/*
 * Turns screen broadcasts into ShakeActivity's ignoreShake flag. Screen off makes shakes ignored.
 * Screen on and unlock both clear the flag again.
 */
package com.sytalor.coopay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ScreenStateReceiver extends BroadcastReceiver {
    final ShakeActivity activity;

    ScreenStateReceiver(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            activity.ignoreShake = false;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            activity.ignoreShake = true;
        }
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            activity.ignoreShake = false;
            // Only unlocking restarts the sensor. It does so only if a sensor exists and
            // progressLayout is INVISIBLE.
            if (null != activity.shakeSensor && View.INVISIBLE == activity.progressLayout.getVisibility()) {
                activity.shakeSensor.start();
            }
        }
    }
}
