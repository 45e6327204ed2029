/*
 * Shows the alphabet bar's overlay only when it is INVISIBLE, so an overlay set to GONE stays
 * hidden; it must run on the UI thread.
 */
package com.sytalor.widget;

import android.view.View;

class ShowIndicatorTask implements Runnable {
    final QuickAlphabeticBar indicator;

    ShowIndicatorTask(QuickAlphabeticBar bar) {
        indicator = bar;
    }

    @Override
    public void run() {
        if (indicator.overlayView != null) {
            if (indicator.overlayView.getVisibility() == View.INVISIBLE) {
                indicator.overlayView.setVisibility(View.VISIBLE);
            }
        }
    }
}
