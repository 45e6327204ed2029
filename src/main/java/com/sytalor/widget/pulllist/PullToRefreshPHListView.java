/*
 * Replaces the list that PullToRefreshListView builds with InternalPHListView, a PHListView. That
 * list adds the parent's footer container on its first setAdapter. It also hands setEmptyView to
 * the parent and exposes the list's own empty-view handling through setEmptyViewInternal.
 */
package com.sytalor.widget.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sytalor.widget.PHListView;
import com.sytalor.widget.pulllist.internal.EmptyViewAccessor;

/**
 * PullToRefreshListView whose list is a PHListView (pinned section headers).
 */
public class PullToRefreshPHListView extends PullToRefreshListView {

    public PullToRefreshPHListView(Context context) {
        super(context);
    }

    public PullToRefreshPHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createInternalListView(Context context, AttributeSet attrs) {
        return new InternalPHListView(this, context, attrs);
    }

    /** Adds the loading footer on the first setAdapter, as InternalListView does. */
    static class InternalPHListView extends PHListView implements EmptyViewAccessor {
        final PullToRefreshListView parent;
        private boolean footerAdded = false;

        InternalPHListView(PullToRefreshListView parent, Context context, AttributeSet attrs) {
            super(context, attrs);
            this.parent = parent;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The footer is added once, on the first setAdapter, and is skipped while the parent
            // has no footerContainer.
            if (null != parent.footerContainer && !footerAdded) {
                // Null data and false make the footer row not selectable.
                addFooterView(parent.footerContainer, null, false);
                footerAdded = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Hands the empty view to the pull-to-refresh parent instead of setting it on the
            // list.
            parent.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Reaches the ListView's own empty-view handling without going back through the
            // overridden setEmptyView.
            super.setEmptyView(emptyView);
        }
    }
}
