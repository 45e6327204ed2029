/*
 * When the drag view reports a touch at an invalid position, this listener cancels drag mode on
 * the activity and always returns false.
 */
package com.sytalor.coopay;

import com.sytalor.widget.drag.InvalidPositionListener;

class MainDragListener implements InvalidPositionListener {
    final MainActivity activity;

    MainDragListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchInvalidPosition(int position) {
        activity.cancelDragMode();
        return false;
    }
}
