/*
 * A two-way refresh callback: PullToRefreshBase calls onPullDownToRefresh for a start-edge pull
 * and onPullUpToRefresh for an end-edge pull, passing itself as the argument.
 */
package com.sytalor.widget.pulllist;

import android.view.View;

/**
 * Told when the user has pulled a PullToRefreshBase far enough and let go: from the start (pull
 * down) or from the end (pull up).
 */
public interface OnRefreshListener2<V extends View> {
    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
