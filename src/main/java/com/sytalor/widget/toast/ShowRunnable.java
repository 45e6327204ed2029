/*
 * FloatToast.show posts this; running it attaches the toast's pending view if it changed.
 */
package com.sytalor.widget.toast;

/**
 * 显示FloatToast
 *
 */
class ShowRunnable implements Runnable {
    final FloatToast toast;

    ShowRunnable(FloatToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.showView();
    }
}
