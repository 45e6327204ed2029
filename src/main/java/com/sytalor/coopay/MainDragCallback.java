package com.sytalor.coopay;

import com.sytalor.widget.drag.DragListener;

class MainDragCallback implements DragListener {
    final MainActivity activity;

    MainDragCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The value passed is 1 - percent; for example, 0.25 gives 0.75, and 1 gives 0.
     */
    @Override
    public void onDrag(float percent) {
        // fade the title icon out as the layout is dragged open
        activity.titleIcon.setAlpha(1 - percent);
    }

    @Override
    public void onOpen() {
    }

    /**
     * The title icon shakes each time the layout closes. Opening does nothing extra.
     */
    @Override
    public void onClose() {
        activity.shakeTitleIcon();
    }
}
