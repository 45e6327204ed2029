/*
 * Lays a row's content and its menu side by side and slides them together by offset pixels,
 * clamped to the menu's width. setOffset moves them at once; openMenu and closeMenu animate
 * through a Scroller, whose positions computeScroll feeds back into setOffset on each redraw.
 * Measuring gives the row the content's height and gives the menu an exact size of its total
 * button width by that height.
 */
package com.sytalor.widget.swipemenu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row: its content, with the SwipeMenuView to its right. Swiping shifts both left by up to
 * the menu's width.
 */
public class SwipeMenuLayout extends FrameLayout {

    private View contentView;
    private final SwipeMenuView menuView;
    private final Scroller scroller;
    /**
     * Pixels of the menu now shown; setOffset keeps it within 0..menuWidth.
     */
    private int offset;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(menuView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        scroller = new Scroller(getContext());
        // AbsListView params, so the row can serve directly as a list item view.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(menuView);
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View view) {
        if (view != contentView) {
            removeView(contentView);
            contentView = view;
            // Inserted at index 0, so the content stays the first child and the menu stays after
            // it, as in the constructor.
            addView(view, 0);
        }
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isOpen() {
        return offset > 0;
    }

    /** Shows offset pixels of the menu (0 = closed). */
    public void setOffset(int value) {
        // Example: with a 300px menu, 450 becomes 300 and -20 becomes 0; the children are laid out
        // right away instead of waiting for a layout pass.
        offset = Math.max(0, Math.min(menuView.getMenuWidth(), value));
        layoutChildren();
    }

    public void openMenu() {
        smoothTo(menuView.getMenuWidth());
    }

    public void closeMenu() {
        smoothTo(0);
    }

    /** Closes at once, for a recycled row. */
    public void resetMenu() {
        scroller.forceFinished(true);
        setOffset(0);
    }

    private void smoothTo(int target) {
        scroller.forceFinished(true);
        // Only x is animated, starting from the current offset with dx = target - offset; for
        // example, 120 to 300 gives dx 180 over 250 ms. forceFinished drops an animation still
        // running, and the invalidate that follows triggers computeScroll.
        scroller.startScroll(offset, 0, target - offset, 0, 250);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the interpolated offset and asks for another redraw, until the
            // Scroller reports that it has finished.
            setOffset(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = contentView.getMeasuredHeight();
        // The menu is forced to exactly its summed button width and the content's height, whatever
        // the parent's spec says.
        menuView.measure(MeasureSpec.makeMeasureSpec(menuView.getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Example: width 1080 and offset 300 with a 300px menu put the content at -300..780 and
        // the menu at 780..1080, so the menu fills exactly the strip the content uncovers.
        contentView.layout(-offset, 0, width - offset, height);
        menuView.layout(width - offset, 0, width - offset + menuView.getMenuWidth(), height);
        invalidate();
    }
}
