/*
 * Hides the alphabet bar's overlay when it is showing and does nothing when it is null; because it
 * changes a view, it must run on the UI thread.
 */
package com.sytalor.widget;

import android.view.View;

class HideIndicatorTask implements Runnable {
    final QuickAlphabeticBar indicator;
    
    HideIndicatorTask(QuickAlphabeticBar bar) {
        indicator = bar;
    }

    @Override
    public void run() {
        if (indicator.overlayView != null) {
            if (indicator.overlayView.getVisibility() == View.VISIBLE) {
                indicator.overlayView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
