/*
 * Moves the last child sideways with offsetLeftAndRight rather than by relayout, tracking its left
 * edge in mainLeft. Drags move it directly through moveMainTo. open, close and release go through
 * smoothSlideTo, whose Scroller computeScroll steps until it ends; settled then reports any change
 * of state. The optional DragListener gets the open fraction on every move, and gets onOpen or
 * onClose only when the resting state flips. Touches that start inside the ViewFlow's visible
 * rectangle never start a drag.
 */
package com.sytalor.widget.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.sytalor.widget.ViewFlow;

/**
 * Side drawer: child 0 is the menu panel, child 1 the main panel on top of it. A sideways drag on
 * the main panel slides it right by up to 75% of the width to show the menu; on release it settles
 * open or closed. Gestures that start on the ViewFlow are left to it; while open, a tap on the main
 * panel closes the drawer.
 */
public class DragLayout extends FrameLayout {

    /**
     * Share of the width the main panel can slide: a 400 px wide layout opens to 300.
     */
    private static final float RANGE = 0.75f;

    private final Scroller scroller;
    private final int touchSlop;
    private ViewFlow viewFlow;
    private DragListener dragListener;
    /** left edge of the main panel, 0 (closed) to getRange() (open) */
    private int mainLeft;
    /**
     * Resting state last reported to the listener; settled compares against it so each change is
     * reported once.
     */
    private boolean opened;
    private boolean dragging;
    /**
     * Set on touch down when the gesture starts on the ViewFlow, which blocks a drawer drag for
     * that gesture.
     */
    private boolean ignoreGesture;
    private float downX;
    private float downY;
    private float lastX;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void open() {
        smoothSlideTo(getRange());
    }

    public void close() {
        smoothSlideTo(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the main panel takes every touch on it, so none falls through to the menu below
        if (getChildCount() > 1)
            getMainView().setClickable(true);
    }

    private int getRange() {
        return (int) (getWidth() * RANGE);
    }

    /**
     * The main panel is the last child, drawn above the menu.
     */
    private View getMainView() {
        return getChildAt(getChildCount() - 1);
    }

    private void smoothSlideTo(int left) {
        scroller.forceFinished(true);
        // Stops any slide in progress, then slides over 300 ms from wherever the panel is now.
        scroller.startScroll(mainLeft, 0, left - mainLeft, 0, 300);
        postInvalidate();
    }

    private void moveMainTo(int left) {
        // Clamps to 0..range, then shifts the panel by its distance from its current left edge.
        // With range 300, left 150 reports 0.5 to the listener.
        left = Math.max(0, Math.min(getRange(), left));
        View main = getMainView();
        if (main != null)
            main.offsetLeftAndRight(left - main.getLeft());
        mainLeft = left;
        invalidate();
        if (dragListener != null && getRange() > 0)
            dragListener.onDrag((float) left / getRange());
    }

    private void settled() {
        // Any offset above 0 counts as open.
        boolean nowOpen = mainLeft > 0;
        if (nowOpen != opened) {
            opened = nowOpen;
            if (dragListener != null) {
                if (opened)
                    dragListener.onOpen();
                else
                    dragListener.onClose();
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveMainTo(scroller.getCurrX());
            // Open or closed is reported only when a slide ends.
            if (scroller.isFinished())
                settled();
            else
                postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = getMainView();
        // The frame lays the panel back at 0, so its offset is applied again to keep an open
        // drawer open.
        if (main != null && getChildCount() > 1)
            main.offsetLeftAndRight(mainLeft - main.getLeft());
    }

    private boolean inViewFlow(MotionEvent ev) {
        Rect rect = new Rect();
        // Compares the raw screen point with the ViewFlow's global visible rectangle; a ViewFlow
        // that is not shown never matches.
        return viewFlow != null && viewFlow.isShown() && viewFlow.getGlobalVisibleRect(rect)
                && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                ignoreGesture = inViewFlow(ev);
                // A touch stops any slide in progress, leaving the panel where it is.
                scroller.forceFinished(true);
                // while open, the main panel only takes the closing tap or drag
                return mainLeft > 0 && downX >= mainLeft;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag is claimed past the slop when it is more sideways than vertical; a
                // leftward drag counts only while the drawer is open.
                if (!ignoreGesture && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (dx > 0 || mainLeft > 0)) {
                    dragging = true;
                    lastX = ev.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // The down is handled only while the drawer is open and the touch is on the main
                // panel; otherwise no later events of the gesture arrive here.
                return mainLeft > 0 && downX >= mainLeft;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop)
                    dragging = true;
                if (dragging)
                    moveMainTo(mainLeft + (int) (ev.getX() - lastX));
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without a drag closes the drawer. A drag settles open only past half the
                // range, so with range 300 it opens above 150.
                if (!dragging)
                    close();
                else if (mainLeft > getRange() / 2)
                    open();
                else
                    close();
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
