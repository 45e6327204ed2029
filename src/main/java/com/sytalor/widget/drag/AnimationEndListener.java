/*
 * Animation listener shared by the sliding cells of a DragGrid; it reads and writes the grid's
 * reorder fields.
 */
package com.sytalor.widget.drag;

import android.view.animation.Animation;

import com.sytalor.widget.drag.adapter.DragAdapter;

/**
 * Marks the grid busy while cells slide; when the slide of the cell at the drop position ends, the
 * dragged item is moved there in the adapter.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final DragGrid grid;

    AnimationEndListener(DragGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        grid.isReordering = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the animation whose string matches animationTag commits, so the adapter exchange
        // runs once per move however many cells slide.
        if (animation.toString().equals(grid.animationTag)) {
            ((DragAdapter) grid.getAdapter()).exchange(grid.startPosition, grid.lastPosition);
            // The drop position becomes the new start, so the next move exchanges from there.
            grid.startPosition = grid.dragPosition = grid.lastPosition;
            grid.isReordering = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
