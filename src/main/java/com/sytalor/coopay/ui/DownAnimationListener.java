/*
 * Animation hooks for ShakeActivity; only the end matters, and the start and repeat hooks do
 * nothing.
 */
package com.sytalor.coopay.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the lower line image once the lower half has moved down and back.
 */
class DownAnimationListener implements Animation.AnimationListener {
    final ShakeActivity activity;
    DownAnimationListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The end hook fires once after the last cycle, so a repeating animation hides the image
        // only when it stops.
        activity.lineDownImage.setVisibility(View.GONE);
    }
}
