/*
 * FloatToast.show posts this with a delay; running it removes the toast's current view.
 */
package com.sytalor.widget.toast;

/**
 * 隐藏FloatToast
 * 
 */
class HideRunnable implements Runnable {
    final FloatToast toast;

    HideRunnable(FloatToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.hideView();
    }
}
