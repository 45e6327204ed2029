/*
 * A vertical LinearLayout that stacks the header loading layout, a FrameLayout holding the
 * refreshable view, and the footer loading layout. Negative top and bottom padding keeps both
 * loading layouts off screen. A move past the touch slop, away from an edge the subclass reports
 * as ready, starts a pull; pullEvent turns the finger distance into a scroll of this whole layout
 * and switches State between PULL_TO_REFRESH and RELEASE_TO_REFRESH. On release, the view either
 * starts refreshing and scrolls to keep the layout shown, or resets and scrolls back to 0.
 * computeScroll advances the Scroller animations.
 */
package com.sytalor.widget.pulllist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.sytalor.coopay.StyleableAttributes;
import com.sytalor.widget.pulllist.internal.LoadingLayout;

/**
 * Wraps a scrollable view (vertical only) with a loading layout above and below it. When the view
 * is at its start (or end) edge, a further pull drags the whole content and shows the loading
 * layout; let go past the layout's height, it stays shown and the refresh listener is called
 * until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * Maps the ptrMode attribute integer; any value outside 1 to 4, including 0, gives
         * DISABLED.
         */
        static Mode mapIntToValue(int modeInt) {
            switch (modeInt) {
                case 0x1:
                    return PULL_FROM_START;
                case 0x2:
                    return PULL_FROM_END;
                case 0x3:
                    return BOTH;
                case 0x4:
                    return MANUAL_REFRESH_ONLY;
                default:
                    return DISABLED;
            }
        }

        /**
         * For DISABLED and MANUAL_REFRESH_ONLY, both touch handlers return false at once.
         */
        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * MANUAL_REFRESH_ONLY keeps a footer even though it cannot be pulled by touch.
         */
        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    /**
     * REFRESHING and MANUAL_REFRESHING both count as refreshing. OVERSCROLLING has no case in
     * setState, which only stores it.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Finger distance is divided by this, so a 200 px drag scrolls the content 100 px. onMeasure
     * also uses it to size the longest pull.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Length in milliseconds of every smoothScrollTo animation.
     */
    private static final int SCROLL_DURATION = 250;

    protected T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * The edge of the current or last pull. It is set to PULL_FROM_START or PULL_FROM_END when a
     * pull starts, and to mode by updateUIForMode, with BOTH becoming PULL_FROM_START. It picks
     * which layout setState updates and which listener method onRefreshing calls.
     */
    private Mode currentMode;
    private State state = State.RESET;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean scrollingWhileRefreshingEnabled = false;
    /**
     * While true, setHeaderScroll shows the header only for a negative scroll and the footer only
     * for a positive one.
     */
    private boolean layoutVisibilityChangesEnabled = true;
    private boolean isBeingDragged = false;
    private int touchSlop;
    /**
     * initialMotionY is the Y where the gesture was armed. lastMotionX and lastMotionY are the
     * last sampled point, updated on DOWN and when a pull starts or moves.
     */
    private float initialMotionY, lastMotionX, lastMotionY;
    /**
     * The largest scroll in either direction, set by onMeasure. It is also the height of each
     * loading layout and the negative padding that hides it, and it stays 0 until the first
     * measure.
     */
    private int maxPullScroll;
    private Scroller scroller;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);

        // Attributes are read before the loading layouts exist, because both layouts read this
        // TypedArray in their constructors. It is recycled only after handleStyledAttributes.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.PullToRefresh);
        if (a.hasValue(StyleableAttributes.PullToRefresh_ptrMode))
            mode = Mode.mapIntToValue(a.getInteger(StyleableAttributes.PullToRefresh_ptrMode, 0));

        // The subclass builds its view here, inside the base constructor, so fields the subclass
        // sets in its own constructor are not yet assigned.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index -1 appends the wrapper. updateUIForMode later inserts the header at index 0 and
        // appends the footer after the wrapper.
        super.addView(refreshableViewWrapper, -1,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);

        // The refreshable-view background wins over the adapter-view background when both are set.
        if (a.hasValue(StyleableAttributes.PullToRefresh_ptrRefreshableViewBackground))
            refreshableView.setBackground(a.getDrawable(StyleableAttributes.PullToRefresh_ptrRefreshableViewBackground));
        else if (a.hasValue(StyleableAttributes.PullToRefresh_ptrAdapterViewBackground))
            refreshableView.setBackground(a.getDrawable(StyleableAttributes.PullToRefresh_ptrAdapterViewBackground));
        if (a.hasValue(StyleableAttributes.PullToRefresh_ptrScrollingWhileRefreshingEnabled))
            scrollingWhileRefreshingEnabled = a.getBoolean(
                    StyleableAttributes.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);

        handleStyledAttributes(a);
        a.recycle();
        // Attaches the loading layouts that the mode calls for. maxPullScroll is still 0 here, so
        // they start 1 px tall until the first onMeasure.
        updateUIForMode();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its start edge. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is scrolled to its end edge. */
    protected abstract boolean isReadyForPullEnd();

    /** Only Orientation.VERTICAL is handled. */
    public abstract Orientation getPullToRefreshScrollDirection();

    protected void handleStyledAttributes(TypedArray attrs) {
    }

    /**
     * Layouts start INVISIBLE, and setHeaderScroll shows one only while the content is scrolled
     * toward it.
     */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new LoadingLayout(context, mode, attrs);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /**
     * A layout joins the proxy only if it is both asked for and shown by the current mode;
     * getLoadingLayoutProxy asks for both.
     */
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean headerShowing, boolean footerShowing) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (headerShowing && mode.showHeaderLoadingLayout())
            proxy.addLayout(headerLayout);
        if (footerShowing && mode.showFooterLoadingLayout())
            proxy.addLayout(footerLayout);
        return proxy;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return createLoadingLayoutProxy(true, true);
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isScrollingWhileRefreshingEnabled() {
        return scrollingWhileRefreshingEnabled;
    }

    public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final boolean getShowViewWhileRefreshing() {
        return true;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /**
     * Does nothing unless a refresh is running. Otherwise RESET resets both layouts and scrolls
     * back to 0.
     */
    public final void onRefreshComplete() {
        if (isRefreshing())
            setState(State.RESET);
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final int getHeaderSize() {
        return headerLayout.getContentSize();
    }

    protected final int getFooterSize() {
        return footerLayout.getContentSize();
    }

    /**
     * While this is off, setHeaderScroll leaves both layouts' visibility untouched; only onReset
     * turns it back on.
     */
    protected final void disableLoadingLayoutVisibilityChanges() {
        layoutVisibilityChangesEnabled = false;
    }

    /** Scrolls the content so that a negative value shows the header and a positive the footer. */
    protected final void setHeaderScroll(int value) {
        // The value is clamped to ±maxPullScroll. With maxPullScroll 480, -600 becomes -480;
        // before the first measure every value becomes 0.
        value = Math.max(-maxPullScroll, Math.min(maxPullScroll, value));
        if (layoutVisibilityChangesEnabled) {
            headerLayout.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
            footerLayout.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // scrollTo moves this whole layout, so the header, content and footer slide together.
        scrollTo(0, value);
    }

    protected final void smoothScrollTo(int scrollValue) {
        // Any running animation is stopped first, so a new target replaces it rather than queueing
        // behind it.
        scroller.forceFinished(true);
        if (getScrollY() != scrollValue) {
            // Scroller takes a start and a delta, so going from 200 to 0 uses a delta of -200.
            // postInvalidate leads to a redraw, and the redraw calls computeScroll.
            scroller.startScroll(0, getScrollY(), 0, scrollValue - getScrollY(), SCROLL_DURATION);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame passes the Scroller's current Y through setHeaderScroll, so the clamp and
        // layout visibility also apply during animations. It keeps requesting frames until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            setHeaderScroll(scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Stores the state, then acts on it. For the refreshing states, params[0] says whether to
     * scroll the layout into view, and a missing argument means false.
     */
    final void setState(State state, boolean... params) {
        this.state = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(params.length > 0 && params[0]);
                break;
            default:
                break;
        }
    }

    protected void onRefreshing(boolean doScroll) {
        // Every shown layout switches to refreshing, not only the one that was pulled.
        if (mode.showHeaderLoadingLayout())
            headerLayout.refreshing();
        if (mode.showFooterLoadingLayout())
            footerLayout.refreshing();
        // Scrolls by exactly one layout's content height, positive for the footer and negative for
        // the header, so only that content stays in view.
        if (doScroll)
            smoothScrollTo(currentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize());
        // The listener is told only when currentMode is PULL_FROM_START or PULL_FROM_END.
        if (onRefreshListener != null) {
            if (currentMode == Mode.PULL_FROM_START)
                onRefreshListener.onPullDownToRefresh(this);
            else if (currentMode == Mode.PULL_FROM_END)
                onRefreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * Clears the drag flag and re-enables visibility changes, then scrolls back to 0. When the
     * animation reaches 0, setHeaderScroll hides both layouts again.
     */
    protected void onReset() {
        isBeingDragged = false;
        layoutVisibilityChangesEnabled = true;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    /**
     * Each layout is removed only if this view is its parent, then re-added if the mode shows it,
     * so repeated calls never add a layout twice.
     */
    private void updateUIForMode() {
        if (headerLayout.getParent() == this)
            removeView(headerLayout);
        if (mode.showHeaderLoadingLayout())
            super.addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    Math.max(1, maxPullScroll)));
        if (footerLayout.getParent() == this)
            removeView(footerLayout);
        if (mode.showFooterLoadingLayout())
            super.addView(footerLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    Math.max(1, maxPullScroll)));
        refreshLoadingViewsSize();
        // currentMode must name a single edge, so BOTH becomes PULL_FROM_START.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    /** The loading layouts are as tall as the longest pull and hidden by negative padding. */
    private void refreshLoadingViewsSize() {
        // Heights are at least 1 px. The padding equals the full height, so each layout sits just
        // outside the visible area until it is scrolled in.
        headerLayout.setHeight(Math.max(1, maxPullScroll));
        footerLayout.setHeight(Math.max(1, maxPullScroll));
        setPadding(getPaddingLeft(), mode.showHeaderLoadingLayout() ? -maxPullScroll : 0, getPaddingRight(),
                mode.showFooterLoadingLayout() ? -maxPullScroll : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The longest pull is height / FRICTION × 1.2; for example, an 800 px tall view gives
        // round(800 / 2 × 1.2) = 480.
        int max = Math.round(height / FRICTION * 1.2f);
        if (max != maxPullScroll) {
            maxPullScroll = max;
            refreshLoadingViewsSize();
        }
        // The wrapper is forced to this view's full height, so the content fills the view while
        // the loading layouts stay outside it.
        refreshableViewWrapper.getLayoutParams().height = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Uses the configured mode rather than currentMode. It never allows a pull for DISABLED or
     * MANUAL_REFRESH_ONLY.
     */
    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh())
            return false;
        int action = event.getActionMasked();
        // UP or CANCEL ends any drag and leaves the event to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later non-DOWN event is taken from the children.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged)
            return true;
        if (action == MotionEvent.ACTION_MOVE) {
            // While refreshing, and unless scrolling is allowed, moves are taken from the children
            // so the list cannot scroll.
            if (!scrollingWhileRefreshingEnabled && isRefreshing())
                return true;
            checkPullStart(event);
        } else if (action == MotionEvent.ACTION_DOWN && isReadyForPull()) {
            // Records where the gesture starts. A DOWN is never intercepted, because
            // isBeingDragged is false here.
            lastMotionY = initialMotionY = event.getY();
            lastMotionX = event.getX();
            isBeingDragged = false;
        }
        return isBeingDragged;
    }

    /** Starts a pull when the move goes past the slop, away from an edge the view is at. */
    private void checkPullStart(MotionEvent event) {
        if (!isReadyForPull())
            return;
        // Measured from the last sampled point, which equals the DOWN point until a pull starts.
        float dy = event.getY() - lastMotionY;
        float dx = event.getX() - lastMotionX;
        // The move must pass the slop and be more vertical than horizontal. With a slop of 16, dy
        // 20 and dx 5 qualifies, but dy 20 and dx 30 does not.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            // A positive dy is a downward finger move and pulls the header; a negative dy pulls
            // the footer. Both the mode and the matching edge test must allow it.
            if (mode.showHeaderLoadingLayout() && dy >= 1f && isReadyForPullStart()) {
                lastMotionY = event.getY();
                isBeingDragged = true;
                currentMode = Mode.PULL_FROM_START;
            } else if (mode.showFooterLoadingLayout() && dy <= -1f && isReadyForPullEnd()) {
                lastMotionY = event.getY();
                isBeingDragged = true;
                currentMode = Mode.PULL_FROM_END;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh())
            return false;
        // Consumes every touch while refreshing, unless scrolling while refreshing is enabled.
        if (!scrollingWhileRefreshingEnabled && isRefreshing())
            return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // reached when no child took the touch, so the intercept check did not run
                if (!isBeingDragged)
                    checkPullStart(event);
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    // Returning true for DOWN keeps the rest of the gesture coming to this
                    // handler.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A refresh starts only from RELEASE_TO_REFRESH and only when a listener is
                    // set. The true argument makes setState scroll so the layout stays in view.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING, true);
                    } else if (isRefreshing()) {
                        // A drag made during a refresh only scrolls back to 0, leaving the state
                        // unchanged.
                        smoothScrollTo(0);
                    } else {
                        // A pull released short of the layout height resets and scrolls back to 0.
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll;
        int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            // A pull from the end counts only upward finger travel: initial 600 and last 400 give
            // max(200, 0) / 2 = 100, a positive scroll toward the footer.
            newScroll = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            // A pull from the start counts only downward travel: initial 100 and last 500 give
            // min(-400, 0) / 2 = -200.
            newScroll = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        setHeaderScroll(newScroll);
        if (newScroll != 0 && !isRefreshing()) {
            // Crossing the layout's content height switches between the pull and release states.
            // With a 120 px header, a scroll of -100 sets PULL_TO_REFRESH, and a later -130 sets
            // RELEASE_TO_REFRESH; exactly 120 still counts as a pull.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll))
                setState(State.PULL_TO_REFRESH);
            else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll))
                setState(State.RELEASE_TO_REFRESH);
        }
    }
}
