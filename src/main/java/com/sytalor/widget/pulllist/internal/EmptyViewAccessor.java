/*
 * Lets a pull-to-refresh parent tell apart the list's public setEmptyView, which the list may send
 * back to the parent, from setEmptyViewInternal, which sets the list's own empty view.
 */
package com.sytalor.widget.pulllist.internal;

import android.view.View;

/**
 * A refreshable list that hands setEmptyView to its pull-to-refresh parent and keeps the list's
 * own empty view reachable through setEmptyViewInternal.
 */
public interface EmptyViewAccessor {
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
