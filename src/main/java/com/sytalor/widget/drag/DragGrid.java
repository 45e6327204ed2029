/*
 * A GridView whose items are reordered by long-press and drag. Each touch down installs a
 * long-click listener built from that event. While a floating mirror image exists and dragPosition
 * is valid, each move repositions the mirror in screen coordinates and animates the cells between
 * the start cell and the cell under the finger one slot along. Lifting or cancelling removes the
 * mirror and has the DragAdapter show its dropped item again. The adapter must be a DragAdapter,
 * and cells are fetched with getChildAt(position), so a child index is taken to equal the adapter
 * position.
 */
package com.sytalor.widget.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.sytalor.util.DensityUtils;
import com.sytalor.util.Logger;
import com.sytalor.widget.drag.adapter.DragAdapter;

public class DragGrid extends GridView {

    // 拖动时显示的镜像View
    private View dragView = null;
    ViewGroup dragParent = null;

    // 开始时在GridView中的位置
    int startPosition;
    /**
     * Touch-down point in grid-local pixels, written on every ACTION_DOWN in onInterceptTouchEvent
     * and, during a drag, in onTouchEvent; the down and start pairs always receive the same values
     * here.
     */
    public int downX;
    public int downY;
    public int startX;
    public int startY;

    /**
     * Position of the cell being animated in the current iteration of the reorderItems loop;
     * nothing else in this class reads it.
     */
    private int tempPosition;
    /**
     * Position of the dragged item; onTouchEvent takes its drag branch only while this is not
     * AdapterView.INVALID_POSITION, and reorderItems resets it to startPosition on every accepted
     * move.
     */
    public int dragPosition;
    /**
     * Target position: reorderItems sets it to the cell under the finger, and leaveDragMode
     * overwrites it with the lift point, which can be INVALID_POSITION.
     */
    int lastPosition;

    int dropRow;
    int dropColumn;

    /**
     * Cell size in pixels, used as divisors for the step fractions in reorderItems, so both must
     * be non-zero before a reorder or the steps are not finite.
     */
    int itemWidth;
    int itemHeight;

    /**
     * Columns of the grid; the adapters lay out three.
     */
    int columnCount = 3;
    int lastRow;

    /**
     * Mirror size multiplier: a 100x80 bitmap gives a 120x96 mirror window in startDrag.
     */
    private double scaleFactor = 1.2;
    /**
     * Gaps between cells, given in dp here and turned into pixels by initDragGrid.
     */
    private int horizontalGap = 15;
    private int verticalGap = 15;

    /**
     * Fetched in startDrag; removeDragView and updateDragView use it only when dragView is
     * non-null, which startDrag sets after assigning this.
     */
    private WindowManager windowManager = null;

    private WindowManager.LayoutParams layoutParams = null;

    /**
     * toString of the animation started on the cell at lastPosition during the most recent reorder
     * pass.
     */
    String animationTag;

    Vibrator vibrator;

    /**
     * Offset between the finger and the mirror's top-left corner, subtracted in both startDrag and
     * updateDragView.
     */
    int dragOffsetX;
    int dragOffsetY;

    int lastTouchX;
    int lastTouchY;

    /**
     * While true, move events still move the mirror but skip reorderItems.
     */
    boolean isReordering = false;

    /**
     * Receives the masked action of touches outside every cell when no drag is active; its return
     * value then becomes onTouchEvent's result.
     */
    private InvalidPositionListener invalidPositionListener = null;

    public void setOnTouchInvalidPositionListener(InvalidPositionListener listener) {
        this.invalidPositionListener = listener;
    }

    /**
     * 移除拖动的镜像
     */
    private void removeDragView() {
        if (this.dragView != null) {
            // The mirror lives in its own window rather than in this view hierarchy, so it must be
            // removed through the WindowManager; clearing the field stops a second removal and
            // ends the drag branch of onTouchEvent.
            this.windowManager.removeView(this.dragView);
            this.dragView = null;
        }
    }

    /**
     * The mirror window is placed in screen coordinates. Only the raw coordinates and the drag
     * offsets are used.
     */
    private void updateDragView(int x, int y, int rawX, int rawY) {
        if (this.dragView != null) {
            layoutParams.alpha = 0.6f;
            layoutParams.x = rawX - dragOffsetX;
            layoutParams.y = rawY - dragOffsetY;
            windowManager.updateViewLayout(this.dragView, this.layoutParams);
        }
    }

    final void enterDragMode() {
        // Tells the DragAdapter not to show the dropped item while the drag runs; leaveDragMode
        // turns it back on. A ClassCastException follows if the adapter is not a DragAdapter.
        DragAdapter dragAdapter = (DragAdapter) (this.getAdapter());
        dragAdapter.setShowDropItem(false);
    }

    /**
     * Records where the finger was lifted, shows the dropped item's text again and rebinds the grid.
     */
    private void leaveDragMode(int x, int y) {
        // INVALID_POSITION when the finger is lifted outside every cell.
        lastPosition = pointToPosition(x, y);

        DragAdapter dragAdapter = (DragAdapter) (this.getAdapter());
        dragAdapter.setShowDropItem(true);
        dragAdapter.notifyDataSetChanged();
    }

    /**
     * 创建移动动画
     * 
     * @param toX
     * @param toY
     * @return
     */
    public Animation createTranslateAnimation(float toX, float toY) {
        // Offsets are fractions of the view's own size, so a toX of 1.0 moves a cell by its own
        // width; reorderItems passes step fractions that include the gap.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, toY);

        // fillAfter keeps each cell drawn at its shifted place after the 300 ms run, because the
        // animation does not move the view itself.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    /**
     * 设置拖拽的时候 隐藏的ViewHoleder
     * 
     * @param position
     */
    public void setHiddenPosition(int position) {
        DragAdapter dragAdapter = (DragAdapter) (this.getAdapter());
        // The adapter gets this position as selectedPosition, and the refresh rebinds every cell
        // so the change shows.
        dragAdapter.selectedPosition = position;
        dragAdapter.notifyDataSetChanged();
    }

    public void reorderItems(int x, int y) {
        int dPosition = pointToPosition(x, y);

        // Positions 0 and 1, the last visible cell, points outside every cell and the current drag
        // position are all ignored, so those cells are never chosen as targets.
        if (dPosition > 1 && dPosition != this.getLastVisiblePosition() && dPosition != AdapterView.INVALID_POSITION
                && dPosition != dragPosition) {

            // 记录上次位置
            lastPosition = dPosition;

            if (this.dragPosition != this.startPosition) {
                // Every pass measures from the start cell, so cells are animated from their
                // original slots rather than from the previous target.
                this.dragPosition = this.startPosition;
            }

            // 需要移动的元素个数，正负表示移动方向
            int offNum = 0;
            // After the reset above dragPosition equals startPosition, so offNum is target minus
            // start: start 2 with target 5 gives +3, meaning three cells move back one slot, and
            // start 5 with target 2 gives -3.
            if (this.dragPosition == this.startPosition || this.dragPosition != lastPosition) {
                offNum = lastPosition - this.dragPosition;
            }

            // When the target is the start cell itself, that cell is marked hidden in the adapter.
            if (this.dragPosition == lastPosition) {
                this.setHiddenPosition(dPosition);
            }

            // 移动元素
            if (offNum != 0) {
                int moveCount = Math.abs(offNum);
                if (dPosition != this.dragPosition) {
                    Logger.debug("dragPosition = " + this.dragPosition + ", dPosition =  " + dPosition);

                    // The dragged cell is hidden so that only the mirror shows it.
                    ViewGroup dragCell = (ViewGroup) this.getChildAt(this.dragPosition);
                    dragCell.setVisibility(INVISIBLE);

                    // 一个元素加上间距的相对位移
                    float stepX = (float) this.horizontalGap / this.itemWidth;
                    stepX++;
                    float stepY = (float) this.verticalGap / this.itemHeight;
                    stepY++;

                    for (int i = 0; i < moveCount; i++) {
                        float toX;
                        float toY;
                        if (offNum > 0) {
                            // Forward drag: cells start+1 through the target each move one slot
                            // back. With three columns, start 2 and target 5: cell 3 opens a new
                            // row at column 0 and wraps up, while cells 4 and 5 step left.
                            tempPosition = this.dragPosition + i + 1;

                            // Within the dragged item's row a cell shifts one step left. A cell in
                            // column 0 wraps instead to the last column of the row above: two
                            // steps right and one up.
                            if ((this.dragPosition / this.columnCount) == (tempPosition / this.columnCount)) {
                              toY = 0;
                              toX = -stepX;
                            } else {
                                  if ((this.tempPosition % this.columnCount) == 0) {
                                      toX = stepX * (this.columnCount - 1);
                                      toY = -stepY;
                                  } else {
                                      toY = 0;
                                      toX = -stepX;
                                  }
                            }
                        } else {
                            // Backward drag: cells start-1 down to the target each move one slot
                            // on. From start 5 to target 2, cells 4 and 3 share row 1 and step
                            // right, while cell 2 ends row 0 and wraps down and left.
                            tempPosition = this.dragPosition - i - 1;

                            // Within the dragged item's row a cell shifts one step right. A cell
                            // in the last column wraps instead to column 0 of the row below: two
                            // steps left and one down.
                            if ((this.dragPosition / this.columnCount) == (tempPosition / this.columnCount)) {
                              toY = 0;
                              toX = stepX;
                            } else {
                                  if (((this.tempPosition + 1) % this.columnCount) == 0) {
                                      toY = stepY;
                                      toX = -(stepX * (this.columnCount - 1));
                                  } else {
                                      toY = 0;
                                      toX = stepX;
                                  }
                            }
                        }

                        // 获取该位置的View
                        ViewGroup moveView = (ViewGroup) this.getChildAt(tempPosition);

                        // 获取移动动画
                        Animation animation = createTranslateAnimation(toX, toY);

                        // 设置View移动的动画
                        moveView.startAnimation(animation);

                        // 保存 最后一个 动画属性
                        if ((tempPosition) == lastPosition) {
                            // Only the target cell's animation is tagged, and it is the last one
                            // started in the loop.
                            animationTag = animation.toString();
                        }

                        // 添加的监听对象
                        animation.setAnimationListener(new AnimationEndListener(this));
                    }
                }
            }
        }

    }

    public DragGrid(Context context) {
        super(context);

        // Every constructor ends here, so the vibrator and the pixel gaps exist whichever way the
        // view is created.
        this.initDragGrid(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initDragGrid(context);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initDragGrid(context);
    }

    public void initDragGrid(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Runs in every constructor, so the gaps are converted exactly once per instance.
        horizontalGap = DensityUtils.dpToPx(context, horizontalGap);
        verticalGap = DensityUtils.dpToPx(context, verticalGap);
    }

    // 创建拖动的镜像
    public void startDrag(Bitmap bm, int x, int y) {

        // An earlier mirror is taken down first, so at most one drag window exists.
        this.removeDragView();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        layoutParams.x = x - dragOffsetX;
        layoutParams.y = y - dragOffsetY;

        layoutParams.width = (int) (this.scaleFactor * bm.getWidth());
        layoutParams.height = (int) (this.scaleFactor * bm.getHeight());

        // The mirror never takes focus or touches, so the gesture keeps reaching this grid; it is
        // laid out against the whole screen and keeps the screen on while shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        layoutParams.format = PixelFormat.TRANSLUCENT;

        // Zero turns off window enter and exit animations, so the mirror appears at once.
        layoutParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(imageView, layoutParams);

        // Assigned last: once this is non-null, onTouchEvent treats the gesture as a drag.
        dragView = imageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            startX = (int) ev.getX();
            startY = (int) ev.getY();

            // Each press replaces the long-click listener with one built from this event, so a
            // later long click works from the latest press.
            this.setLongClickDragListener(ev);
        }

        // Interception is left to GridView; this override only observes the down event.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 以AT_MOST模式和最大高度测量，使GridView展开显示所有item
     * 
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit the rest; AT_MOST with that bound lets the grid take its full content height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // The drag branch runs only while a mirror exists and dragPosition is valid. GridView
        // still receives the event, once, so its own touch state stays consistent.
        if (this.dragView != null && this.dragPosition != AdapterView.INVALID_POSITION) {
            boolean handled = super.onTouchEvent(ev);

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    startX = (int) ev.getX();
                    downY = (int) ev.getY();
                    startY = (int) ev.getY();

                    break;

                case MotionEvent.ACTION_MOVE:
                    // The mirror follows the raw screen point, while reordering uses grid-local x
                    // and y.
                    this.updateDragView(x, y, (int) ev.getRawX(), (int) ev.getRawY());
                    if (!isReordering) {
                        this.reorderItems(x, y);
                    }

                    if (pointToPosition(x, y) != AdapterView.INVALID_POSITION) {
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Lifting the finger, or a cancelled gesture, removes the mirror and lets
                    // parent views intercept touches again.
                    this.removeDragView();
                    this.leaveDragMode(x, y);
                    this.requestDisallowInterceptTouchEvent(false);

                    break;
            }
            return handled;
        } else if (pointToPosition(x, y) == AdapterView.INVALID_POSITION) {
            // The masked action keeps only the action bits and drops the pointer index before it
            // is passed to the listener.
            Logger.debug("dragPosition == AdapterView.INVALID_POSITION");
            boolean handled = super.onTouchEvent(ev);
            final int action = ev.getActionMasked();

            return invalidPositionListener == null ? handled : invalidPositionListener.onTouchInvalidPosition(action);
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void postInvalidate() {
        // Any redraw request posted through here also removes a floating mirror, which takes
        // onTouchEvent out of its drag branch.
        this.removeDragView();
        super.postInvalidate();
    }

    public void setLongClickDragListener(MotionEvent event) {
        // A new listener for each press, holding that press's event.
        DragGridLongClickListener listener = new DragGridLongClickListener(this, event);
        this.setOnItemLongClickListener(listener);
    }
}
