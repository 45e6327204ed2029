/*
 * Reacts to ShakeActivity's shake animation. At the start, any open dialog is hidden. At the end,
 * vibration stops, the line-up image is hidden, and a LocationReportTask is started whose reply
 * goes to ShakeResultCallback.
 */
package com.sytalor.coopay.ui;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;

import com.sytalor.coopay.net.request.LocationReportTask;

class ShakeAnimationListener implements Animation.AnimationListener {
    final ShakeActivity activity;

    ShakeAnimationListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        if (null != activity.dialog) {
            activity.dialog.hide();
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        activity.vibrator.cancel();
        activity.lineUpImage.setVisibility(View.GONE);
        if (true == activity.checkNetworkAvailable() && !activity.isFinishing()) {
            // The report starts only when the network is available and the activity is not
            // finishing. Otherwise nothing is sent and the sensor is not restarted here. Any
            // earlier pollTask is cancelled before the field is replaced.
            if (activity.pollTask != null) {
                activity.pollTask.cancel(true);
            }
            activity.pollTask = new LocationReportTask(activity, new ShakeResultCallback(activity));
            activity.pollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (byte) 0,
                    (byte) 0, activity.lastLocation, -1, (byte) 0, null, 0L,
                    activity.amount);
        }
    }
}
