/*
 * Keeps a section header drawn over the top of a list, fed by an adapter that implements
 * SectionHeaderProvider. The header view is never added as a child: onMeasure and onLayout size
 * and place it by hand, configureHeaderView binds and positions it for the first visible row, and
 * dispatchDraw paints it after the rows so it sits on top.
 */
package com.sytalor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a pinned section header: the header of the first visible row's section stays at
 * the top, and is pushed up by the next section's first row (state from SectionHeaderProvider:
 * 0 hidden, 1 pinned, 2 being pushed).
 */
public class PHListView extends ListView {

    private View headerView;
    private boolean headerVisible;
    private SectionHeaderProvider provider;

    public PHListView(Context context) {
        super(context);
    }

    public PHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        // The fading edge is turned off so that it does not fade the header drawn over the top of
        // the list.
        if (view != null)
            setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // With an adapter that does not implement SectionHeaderProvider, configureHeaderView
        // returns early and no header is drawn.
        provider = adapter instanceof SectionHeaderProvider ? (SectionHeaderProvider) adapter : null;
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
            // Within this class only layout calls this; it is public so that it can also be called
            // as the list scrolls.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** position is the list's first visible position, header rows included. */
    public void configureHeaderView(int position) {
        if (headerView == null || provider == null)
            return;
        // Turns the list position into an adapter position; a position inside the list's header
        // rows becomes negative.
        position -= getHeaderViewsCount();
        int height = headerView.getMeasuredHeight();
        switch (provider.getPinnedHeaderState(position)) {
            case 1:
                provider.bindSectionHeader(headerView, position, 255);
                // Laying out only when the top has moved avoids redoing it on every unchanged
                // call.
                if (headerView.getTop() != 0)
                    headerView.layout(0, 0, headerView.getMeasuredWidth(), height);
                headerVisible = true;
                break;
            case 2:
                View firstView = getChildAt(0);
                int y = 0;
                if (firstView != null && firstView.getBottom() < height)
                    y = firstView.getBottom() - height;
                provider.bindSectionHeader(headerView, position, 255);
                if (headerView.getTop() != y)
                    headerView.layout(0, y, headerView.getMeasuredWidth(), height + y);
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible)
            drawChild(canvas, headerView, getDrawingTime());
    }
}
