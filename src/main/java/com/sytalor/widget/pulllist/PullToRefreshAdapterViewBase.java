/*
 * Supplies the edge tests that PullToRefreshBase needs for an AbsListView, using the adapter, the
 * visible positions and the top and bottom of the child views. The base class calls these tests on
 * touch events to decide whether a drag becomes a pull. It also places an empty view in the
 * wrapper frame around the list.
 */
package com.sytalor.widget.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.sytalor.widget.pulllist.internal.EmptyViewAccessor;

/**
 * Pull-to-refresh over a list: ready to pull from the start when the first row is fully shown,
 * from the end when the last row is; an empty list is ready both ways.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows emptyView over the list while the list is empty. */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        // The old empty view is removed first, so repeated calls never stack views in the wrapper.
        if (emptyView != null)
            wrapper.removeView(emptyView);
        if (newEmptyView != null) {
            // Making it clickable means touches on the empty view are consumed by it and do not
            // pass through to the list beneath.
            newEmptyView.setClickable(true);
            ViewParent parent = newEmptyView.getParent();
            // A view can have only one parent, so it is detached from any current parent before
            // addView.
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(newEmptyView);
            wrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // An EmptyViewAccessor list hands its public setEmptyView to the pull-to-refresh parent,
        // so setEmptyViewInternal is used to reach the list's own empty-view handling.
        if (refreshableView instanceof EmptyViewAccessor)
            ((EmptyViewAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
        else
            refreshableView.setEmptyView(newEmptyView);
        emptyView = newEmptyView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty())
            return true;
        // A first visible position of 0 or 1 qualifies. Child index 0 is the first row on screen,
        // and a top at or below 0 means it is not cut off; for example, first visible 0 with a
        // child top of -12 gives false.
        if (refreshableView.getFirstVisiblePosition() <= 1) {
            View first = refreshableView.getChildAt(0);
            if (first != null)
                return first.getTop() >= 0;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty())
            return true;
        // Example: 20 rows give lastItemPosition 19, so a last visible position of 18 or 19
        // passes. The child index is lastVisiblePosition minus the first visible position, for
        // example 19 − 12 = 7.
        int lastItemPosition = refreshableView.getCount() - 1;
        int lastVisiblePosition = refreshableView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            View last = refreshableView.getChildAt(lastVisiblePosition - refreshableView.getFirstVisiblePosition());
            // The row counts as fully shown when its bottom does not pass the list's height. A
            // null child falls through to false.
            if (last != null)
                return last.getBottom() <= refreshableView.getHeight();
        }
        return false;
    }
}
