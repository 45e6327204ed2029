/*
 * Long-click listener for a DragGrid that fills the grid's drag fields and then calls its drag
 * helpers in order: startDrag with the cell image, enterDragMode, then setHiddenPosition.
 */
package com.sytalor.widget.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts a drag on a long press: the cell is copied into a mirror that follows the finger, the
 * cell itself is hidden and its delete bar shown. The first two cells and the last one are fixed.
 */
class DragGridLongClickListener implements AdapterView.OnItemLongClickListener {
    final DragGrid grid;
    /**
     * Touch event given at construction; the finger offsets and start point come from it, not from
     * the long click.
     */
    final MotionEvent ev;

    DragGridLongClickListener(DragGrid grid, MotionEvent ev) {
        this.grid = grid;
        this.ev = ev;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves fixed cells undragged: with 10 items, positions 0, 1 and 9 cannot
        // move.
        if (position < 2 || position == grid.getAdapter().getCount() - 1)
            return false;
        grid.startPosition = grid.dragPosition = position;
        // The grid's children are only its visible cells, so the position is shifted by the first
        // visible one.
        View v = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.itemWidth = v.getWidth();
        grid.itemHeight = v.getHeight();
        // Finger offset inside the cell, so the mirror keeps the same grip as it follows.
        grid.dragOffsetX = (int) ev.getX() - v.getLeft();
        grid.dragOffsetY = (int) ev.getY() - v.getTop();
        // Each side is at least 1 pixel because a bitmap cannot be empty.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        grid.vibrator.vibrate(50);
        grid.startDrag(bitmap, (int) ev.getRawX(), (int) ev.getRawY());
        grid.enterDragMode();
        grid.setHiddenPosition(position);
        v.setVisibility(View.INVISIBLE);
        grid.isReordering = false;
        grid.requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
