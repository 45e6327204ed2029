/*
 * Long-click listener for a DragGridView that records the pressed cell and its size in the grid.
 * It then draws the cell into a bitmap and hands that bitmap, with the raw touch point, to
 * startDrag. The touch point comes from the event given at construction.
 */
package com.sytalor.widget.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts a drag in a DragGridView on a long press: a mirror of the cell follows the finger and
 * the cell is hidden until the drop.
 */
class DragGridViewLongClickListener implements AdapterView.OnItemLongClickListener {
    final DragGridView grid;
    final MotionEvent ev;

    DragGridViewLongClickListener(DragGridView grid, MotionEvent ev) {
        this.grid = grid;
        this.ev = ev;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        grid.startPosition = grid.dropPosition = position;
        grid.dragWidth = view.getWidth();
        grid.dragHeight = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        grid.startDrag(bitmap, (int) ev.getRawX(), (int) ev.getRawY());
        view.setVisibility(View.INVISIBLE);
        // The dragging flag belongs to the class, so every DragGridView shares it.
        DragGridView.dragging = true;
        return true;
    }
}
