/*
 * Combines a pinned section header with left-swipe row menus. setAdapter wraps the caller's
 * adapter in SwipeMenuListAdapter. Each touch begins in startTouch, which records the down point
 * and the swipe row under it. The first move past the touch slop chooses between a vertical list
 * scroll and a horizontal drag; a drag moves that row's offset until release opens or closes its
 * menu. touchView, downX, downY, downOffset and touchState carry one gesture from down to up.
 */
package com.sytalor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sytalor.widget.swipemenu.SwipeMenuCreator;
import com.sytalor.widget.swipemenu.SwipeMenuLayout;

/**
 * ListView with a pinned section header (as PHListView, through SectionHeaderRenderer) whose rows
 * open a swipe menu when dragged left. Touching another row closes an open menu.
 */
public class PHListViewWithSwipe extends ListView {

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    MenuItemClickListener menuItemClickListener;
    SwipeMenuCreator menuCreator;
    SwipeMenuLayout touchView;

    private View headerView;
    private boolean headerVisible;
    private SectionHeaderRenderer renderer;
    private final int touchSlop;
    private int touchState;
    private float downX;
    private float downY;
    private int downOffset;

    public PHListViewWithSwipe(Context context) {
        this(context, null);
    }

    public PHListViewWithSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Taken from the caller's adapter, not from the wrapper that the list receives.
        renderer = adapter instanceof SectionHeaderRenderer ? (SectionHeaderRenderer) adapter : null;
        super.setAdapter(new SwipeMenuListAdapter(this, getContext(), adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (view != null)
            setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null)
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            updateHeaderView(getFirstVisiblePosition());
        }
    }

    /** Header types: 0 none, 1 pinned at the top, 2 pushed up by the next section. */
    public void updateHeaderView(int position) {
        if (headerView == null || renderer == null)
            return;
        position -= getHeaderViewsCount();
        int height = headerView.getMeasuredHeight();
        int type = renderer.getHeaderType(position);
        if (type == 0) {
            headerVisible = false;
        } else {
            int y = 0;
            View firstView = getChildAt(0);
            // For a pinned header (type 1) y stays 0; only type 2 follows the first row's bottom,
            // as in PHListView.
            if (type == 2 && firstView != null && firstView.getBottom() < height)
                y = firstView.getBottom() - height;
            renderer.bindHeader(headerView, position, 255);
            if (headerView.getTop() != y)
                headerView.layout(0, y, headerView.getMeasuredWidth(), height + y);
            headerVisible = true;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible)
            drawChild(canvas, headerView, getDrawingTime());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
            return super.onInterceptTouchEvent(ev);
        }
        // Takes over a horizontal drag on a swipe row before a child can consume it; the drag must
        // pass the slop and be wider than it is tall.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE && touchView != null
                && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY))
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        // pointToPosition gives INVALID_POSITION off the rows, and getChildAt returns null for an
        // out-of-range index, so touchView becomes null and no swipe starts.
        View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        // Closes a menu left open on a different row; touching the open row again keeps it open so
        // the drag can continue.
        if (touchView != null && touchView.isOpen() && row != touchView)
            touchView.closeMenu();
        touchView = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        // Starting from the row's current offset lets a drag on an open menu go on from where it
        // is, rather than jumping back to closed.
        downOffset = touchView != null ? touchView.getOffset() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down may reach both the intercept and this method; the second startTouch finds
                // row equal to touchView and leaves the state as it was.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_NONE) {
                    // Ties go to vertical scrolling; once TOUCH_Y is set, the list handles the
                    // rest of the gesture.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        touchState = TOUCH_Y;
                    } else if (Math.abs(dx) > touchSlop && touchView != null) {
                        touchState = TOUCH_X;
                        // ends the row's press, so the swipe is not taken as a click
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (touchState == TOUCH_X) {
                    // Dragging left makes dx negative and widens the offset: downOffset 0 and dx
                    // -60 give offset 60.
                    touchView.setOffset(downOffset - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_X) {
                    // With a menu 200 wide, releasing at offset 120 opens it and releasing at 80
                    // closes it.
                    if (touchView.getOffset() > touchView.getMenuView().getMenuWidth() / 2)
                        touchView.openMenu();
                    else
                        touchView.closeMenu();
                    touchState = TOUCH_NONE;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
