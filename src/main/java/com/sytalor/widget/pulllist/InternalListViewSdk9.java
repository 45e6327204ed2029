/*
 * Adds nothing to InternalListView; it only passes the pull-to-refresh parent, context and
 * attributes on to that constructor.
 */
package com.sytalor.widget.pulllist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list PullToRefreshListView creates on API 9 and later.
 */
class InternalListViewSdk9 extends PullToRefreshListView.InternalListView {

    InternalListViewSdk9(PullToRefreshListView parent, Context context, AttributeSet attrs) {
        super(parent, context, attrs);
    }
}
