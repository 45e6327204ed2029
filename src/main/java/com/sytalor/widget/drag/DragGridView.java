/*
 * A GridView in which a long press picks up an item and a lift drops it onto another cell. Each
 * touch down installs a DragGridViewLongClickListener for that event. While the floating ImageView
 * exists and startPosition is valid, moves keep the image centred on the finger. A lift removes
 * the image and either re-selects the start item or asks the ReorderGridAdapter to move it; a
 * cancel only removes the image. The adapter must be a ReorderGridAdapter, and every event still
 * reaches GridView after the drag handling.
 */
package com.sytalor.widget.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.sytalor.util.Logger;
import com.sytalor.widget.drag.adapter.ReorderGridAdapter;
import com.sytalor.widget.drag.adapter.ViewHolder;

public class DragGridView extends GridView {
    /**
     * Static, so the flag is shared by every instance. This class clears it only on ACTION_UP or
     * ACTION_CANCEL during a drag.
     */
    public static boolean dragging = false;

    /**
     * Fetched in startDrag; the remove and update calls use it only while the image is non-null.
     */
    private WindowManager windowManager;
    /**
     * 需要拖拽的图片
     */
    private ImageView dragImageView;
    /**
     * 第一次点击的position
     */
    int startPosition;
    /**
     * 落下的position
     */
    int dropPosition;
    /**
     * 拖拽的View的宽度
     */
    int dragWidth;
    /**
     * 拖拽的View的高度（Item的高度）
     */
    int dragHeight;
    /**
     * 拖拽View的属性
     */
    private WindowManager.LayoutParams layoutParams;

    private InvalidPositionListener invalidPositionListener = null;

    public void setOnTouchInvalidPositionListener(InvalidPositionListener listener) {
        this.invalidPositionListener = listener;
    }

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 隐藏拖拽的图标
     */
    private void removeDragView() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * 更新拖拽图标的位置
     */
    private void updateDragView(int x, int y) {
        if (dragImageView != null) {
            layoutParams.alpha = 0.6f;
            // Centres the mirror on the finger. The grid's x and y in the window are added so
            // that a view-local point becomes a window point. For example, y = 50, dragHeight =
            // 100 and a grid top of 300 give 300.
            int[] coord = new int[4];
            getLocationInWindow(coord);
            layoutParams.x = x - dragWidth / 2 + coord[0];
            layoutParams.y = y - dragHeight / 2 + coord[1];
            windowManager.updateViewLayout(dragImageView, layoutParams);
        }
    }

    /**
     * 建立拖拽View 并显示
     */
    final void startDrag(Bitmap bitmap, int x, int y) {
        // An earlier image is cleared first, so only one drag window is attached.
        this.removeDragView();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Centred on the given point: x = 200 with dragWidth 120 puts the left edge at 140. Unlike
        // updateDragView, no grid offset is added here.
        layoutParams.x = x - dragWidth / 2;
        layoutParams.y = y - dragHeight / 2;
        // WRAP_CONTENT sizes the window to the bitmap.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, layoutParams);
        dragImageView = imageView;
    }

    /**
     * 拖拽结束后,根据落下的位置交换元素或恢复显示,并刷新适配器
     */
    private void drop(int x, int y) {
        // 根据坐标算出 dropPosition
        int tempPosition = pointToPosition(x, y);
        // A lift outside every cell keeps the earlier dropPosition, which may be left over from a
        // previous drag.
        if (tempPosition != AdapterView.INVALID_POSITION) {
            dropPosition = tempPosition;
        }
        // Dropped back on its start cell: that item's holder is marked selected and the adapter is
        // refreshed.
        if (dropPosition == startPosition) {
            ReorderGridAdapter adapter = (ReorderGridAdapter) this.getAdapter();
            // 显示出拖拽时隐藏的位置
            View view = adapter.getView(dropPosition, null,
                    this);
            // The view returned by getView must carry a ViewHolder tag.
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.setSelected(true);
            // 刷新适配器
            adapter.notifyDataSetChanged();
        } else if (dropPosition != 0 &&
                dropPosition != (getAdapter().getCount() - 1)) {
            // Reached only when the drop is neither the first nor the last cell: with 8 items,
            // drops on 0 or 7 leave the order unchanged and refresh nothing.
            ReorderGridAdapter adapter = (ReorderGridAdapter) this.getAdapter();
            adapter.moveItem(startPosition, dropPosition);
        }
    }

    public void setHiddenPosition(int position) {
        ReorderGridAdapter dragAdapter = (ReorderGridAdapter) (this.getAdapter());
        // Sets the adapter's selectedPosition; the refresh rebinds the cells so the change shows.
        dragAdapter.selectedPosition = position;
        dragAdapter.notifyDataSetChanged();
    }

    public boolean onDownEvent(MotionEvent ev) {
        // Each press builds a new long-click listener around its own event.
        DragGridViewLongClickListener listener = new DragGridViewLongClickListener(this, ev);
        this.setOnItemLongClickListener(listener);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Down events go through onDownEvent, which still returns GridView's interception
            // result.
            return onDownEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 重写onTouchEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // This branch returns nothing itself: after the switch, control falls through to
        // GridView's handler, so the grid keeps tracking the gesture.
        if (dragImageView != null && startPosition != INVALID_POSITION) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE://手指滑动
                    this.updateDragView(x, y);
                    break;
                case MotionEvent.ACTION_UP://手指抬起
                    this.removeDragView();
                    this.drop(x, y);
                    dragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL://手势被取消
                    // A cancel removes the image without calling drop, so the order stays as it
                    // was.
                    this.removeDragView();
                    dragging = false;
                    break;
            }
        } else if (pointToPosition(x, y) == AdapterView.INVALID_POSITION) {
            Logger.debug("dragPosition == AdapterView.INVALID_POSITION");
            boolean handled = super.onTouchEvent(ev);
            final int action = ev.getActionMasked();

            // Without an invalidPositionListener GridView's own result stands; with one, its
            // return value decides whether the event counts as consumed.
            return invalidPositionListener == null ? handled : invalidPositionListener.onTouchInvalidPosition(action);
        }
        return super.onTouchEvent(ev);
    }
}
