/*
 * Pages through an Adapter by keeping only the children near the shown position and scrolling its
 * own content sideways. setAdapter and setSelection build the children through refreshViews. Touch
 * handling passes a target child to snapToScreen; once the Scroller finishes, computeScroll turns
 * that target into a new adapter position and rebuilds. currentScreen and firstAdapterIndex
 * together map scroll offsets to adapter positions, and the optional indicator is told of every
 * scroll and every page switch. The timer uses autoSlideHandler with message 0, which is removed
 * while a finger is down.
 */
package com.sytalor.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.sytalor.coopay.StyleableAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager over an Adapter, one page per child. It keeps "sidebuffer" views on each side
 * of the shown adapter position; a swipe snaps to the next or previous page, and a timer can move
 * it on by itself. For an endless adapter that repeats its pages, sidebuffer is also the number of
 * distinct pages the indicator shows.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Fling speed in pixels per second, as measured on release, above which a swipe moves a page
     * even if it was not dragged halfway.
     */
    private static final int SNAP_VELOCITY = 1000;

    /**
     * Child index of the shown page; at rest the scroll offset is this times the width.
     */
    int currentScreen;
    int currentChildIndex;
    /**
     * Adapter position of the shown page, kept between 0 and count - 1 whenever the adapter has
     * items.
     */
    int currentAdapterIndex;
    Adapter adapter;
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewFlowLayoutListener(this);
    final android.os.Handler autoSlideHandler = new ViewFlowAutoSlideHandler(this);
    /**
     * Milliseconds between automatic moves, 3000 until setTimeSpan changes it.
     */
    long autoSlideDelay = 3000;

    /**
     * Number of children kept on each side of the shown one, read from the sidebuffer attribute.
     */
    private int sideBuffer = 3;
    /**
     * Adapter position of child 0, so child i shows position firstAdapterIndex + i.
     */
    private int firstAdapterIndex;
    /**
     * Child that a running snap is heading for; INVALID_POSITION when no snap is pending.
     */
    private int nextScreen = INVALID_POSITION;
    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private boolean timerRunning;
    private float lastMotionX;
    private float downX;
    private float downY;
    private ViewFlowDataObserver dataObserver;
    private ViewFlowController indicator;
    /**
     * Children detached by refreshViews, offered back to the adapter as convert views and emptied
     * at the end of each rebuild.
     */
    private final List<View> recycled = new ArrayList<View>();

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.ViewFlow);
        sideBuffer = a.getInt(StyleableAttributes.ViewFlow_sidebuffer, sideBuffer);
        a.recycle();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** number of pages the indicator shows, see the class comment */
    public int getViewsCount() {
        return sideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        this.autoSlideDelay = timeSpan;
    }

    public void startFlowTimer() {
        timerRunning = true;
        // Removing any pending message first keeps at most one tick queued, so calling this twice
        // does not double the pace.
        autoSlideHandler.removeMessages(0);
        autoSlideHandler.sendMessageDelayed(autoSlideHandler.obtainMessage(0), autoSlideDelay);
    }

    public void stopFlowTimer() {
        timerRunning = false;
        autoSlideHandler.removeMessages(0);
    }

    public void setFlowIndicator(ViewFlowController flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter's observer is dropped so that adapter's changes no longer rebuild this
        // view.
        if (this.adapter != null && dataObserver != null)
            this.adapter.unregisterDataSetObserver(dataObserver);
        this.adapter = adapter;
        if (adapter != null) {
            dataObserver = new ViewFlowDataObserver(this);
            adapter.registerDataSetObserver(dataObserver);
        }
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        return currentChildIndex < getChildCount() ? getChildAt(currentChildIndex) : null;
    }

    @Override
    public void setSelection(int position) {
        // Any snap in flight is dropped so computeScroll does not overwrite the position set here.
        nextScreen = INVALID_POSITION;
        scroller.forceFinished(true);
        if (adapter == null || adapter.getCount() == 0)
            return;
        // Out-of-range positions are clamped: with 5 items, 9 becomes 4 and -2 becomes 0.
        currentAdapterIndex = Math.max(0, Math.min(position, adapter.getCount() - 1));
        refreshViews();
        if (indicator != null)
            indicator.onSwitched(getSelectedView(), currentAdapterIndex);
    }

    /** Rebuilds the buffered children around currentAdapterIndex and shows the current one. */
    void refreshViews() {
        // Every current child is kept for reuse before the layout is cleared.
        for (int i = 0; i < getChildCount(); i++)
            recycled.add(getChildAt(i));
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) {
            requestLayout();
            return;
        }
        currentAdapterIndex = Math.max(0, Math.min(currentAdapterIndex, adapter.getCount() - 1));
        // With sideBuffer 3 and 10 items, position 1 gives children for positions 0 through 4, and
        // position 6 gives positions 3 through 9.
        firstAdapterIndex = Math.max(0, currentAdapterIndex - sideBuffer);
        int last = Math.min(adapter.getCount() - 1, currentAdapterIndex + sideBuffer);
        for (int i = firstAdapterIndex; i <= last; i++) {
            // Detached views are handed back in their old order; any left over are discarded by
            // the clear below.
            View convert = recycled.isEmpty() ? null : recycled.remove(0);
            View child = adapter.getView(i, convert, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null)
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            addViewInLayout(child, -1, lp, true);
        }
        recycled.clear();
        // In the first example above the shown page is child 1, so the content is scrolled by one
        // width.
        currentChildIndex = currentScreen = currentAdapterIndex - firstAdapterIndex;
        requestLayout();
        scrollTo(currentScreen * getWidth(), 0);
    }

    void snapToScreen(int whichScreen) {
        // The target is clamped to existing children, and the scroll runs 2 ms per pixel up to 600
        // ms, so a 100 px gap takes 200 ms.
        nextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = nextScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextScreen != INVALID_POSITION) {
            int target = nextScreen;
            nextScreen = INVALID_POSITION;
            if (target != currentScreen) {
                currentAdapterIndex = firstAdapterIndex + target;
                refreshViews();
                if (indicator != null)
                    indicator.onSwitched(getSelectedView(), currentAdapterIndex);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets exactly this view's size, which lets onLayout and the scroll math treat
        // each page as one width.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are laid side by side, child i starting at i times the child width.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the same page in view after a width change.
        scrollTo(currentScreen * w, 0);
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null)
            indicator.onScrolled(h + firstAdapterIndex * getWidth(), v, oldh, oldv);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                downY = ev.getY();
                // A touch that lands while a snap is still running is taken at once, so the finger
                // can stop it.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is claimed only once it passes the touch slop and is more sideways than
                // vertical; the parent is then asked to stop intercepting.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastMotionX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages there is nothing to drag, so the gesture is refused.
        if (getChildCount() == 0)
            return false;
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new finger stops any running snap and forgets its target.
                scroller.forceFinished(true);
                nextScreen = INVALID_POSITION;
                downX = lastMotionX = ev.getX();
                downY = ev.getY();
                // the timer waits while a finger is down
                autoSlideHandler.removeMessages(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // The drag is held between the first and last child, and the content moves
                    // opposite to the finger.
                    int max = (getChildCount() - 1) * getWidth();
                    int x = getScrollX() + (int) (lastMotionX - ev.getX());
                    scrollTo(Math.max(0, Math.min(max, x)), 0);
                }
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                int width = Math.max(1, getWidth());
                // Without a fling the nearest page wins: a scroll of 1.6 widths rounds to child 2.
                int screen = (getScrollX() + width / 2) / width;
                // A fast fling moves one page in its direction, but only when the content has
                // already moved that way from the current page.
                if (velocityX > SNAP_VELOCITY && getScrollX() < currentScreen * width)
                    screen = currentScreen - 1;
                else if (velocityX < -SNAP_VELOCITY && getScrollX() > currentScreen * width)
                    screen = currentScreen + 1;
                snapToScreen(screen);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                // If the timer was running, it restarts here with a full delay.
                if (timerRunning)
                    startFlowTimer();
                break;
        }
        return true;
    }
}
