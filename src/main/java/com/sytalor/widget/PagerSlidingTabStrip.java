/*
 * Builds one TextView tab per ViewPager page inside a horizontally scrolling container and paints
 * an indicator, underline and dividers beneath them. setViewPager installs the strip's own page
 * listener and builds the tabs. The package-visible currentPosition and currentPositionOffset hold
 * the page scroll that onDraw interpolates, and scrollToChild keeps the current tab in view.
 * notifyDataSetChanged rebuilds the tabs and needs setViewPager to have run first; updateTabStyles
 * restyles them.
 */
package com.sytalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytalor.coopay.StyleableAttributes;

/**
 * Row of tabs over a ViewPager, one per page title, with an indicator under the current tab that
 * follows the page scroll. A tap on a tab shows its page; the selected tab's text takes the
 * indicator colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    ViewPager pager;
    ViewPager.OnPageChangeListener delegatePageListener;
    int currentPosition = 0;
    float currentPositionOffset = 0f;
    final LinearLayout tabsContainer;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These initialisers double as the defaults when the layout leaves an attribute out.
     */
    private int indicatorColor = 0xFF1E88E5;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int tabTextSize;
    private int scrollOffset;
    private int tabBackgroundResId = 0;
    private boolean shouldExpand = false;
    private boolean textAllCaps = true;
    private int tabTextColor = 0xFF666666;
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to the strip's width when the tabs are narrower than it.
        setFillViewport(true);
        // Without this a ViewGroup skips onDraw, and the indicator, underline and dividers would
        // not appear.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.PagerSlidingTabStrip);
        indicatorColor = a.getColor(StyleableAttributes.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(StyleableAttributes.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(StyleableAttributes.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(StyleableAttributes.PagerSlidingTabStrip_pstsIndicatorHeight,
                (int) (3 * dp));
        underlineHeight = a.getDimensionPixelSize(StyleableAttributes.PagerSlidingTabStrip_pstsUnderlineHeight,
                (int) (1 * dp));
        dividerPadding = a.getDimensionPixelSize(StyleableAttributes.PagerSlidingTabStrip_pstsDividerPadding,
                (int) (12 * dp));
        tabPadding = a.getDimensionPixelSize(StyleableAttributes.PagerSlidingTabStrip_pstsTabPaddingLeftRight,
                (int) (24 * dp));
        tabTextSize = a.getDimensionPixelSize(StyleableAttributes.PagerSlidingTabStrip_pstsTabTextSize,
                (int) (14 * getResources().getDisplayMetrics().scaledDensity));
        scrollOffset = a.getDimensionPixelSize(StyleableAttributes.PagerSlidingTabStrip_pstsScrollOffset,
                (int) (52 * dp));
        tabBackgroundResId = a.getResourceId(StyleableAttributes.PagerSlidingTabStrip_pstsTabBackground, 0);
        shouldExpand = a.getBoolean(StyleableAttributes.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        textAllCaps = a.getBoolean(StyleableAttributes.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        a.recycle();
        dividerPaint.setStrokeWidth(1 * dp);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // ViewPager keeps a single listener through this setter, so another one set on the pager
        // afterwards would replace the strip's; callers give theirs to setOnPageChangeListener
        // instead.
        pager.setOnPageChangeListener(new TabPageChangeListener(this));
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Before a pager is set there are no tabs to rebuild, so only the flag is stored.
        if (pager != null)
            notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's page titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title gives an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new TabClickListener(this, i));
            // Expanded tabs get zero width and equal weight, so they share the width evenly;
            // otherwise each tab wraps its text.
            tabsContainer.addView(tab, i, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (tabBackgroundResId != 0)
                v.setBackgroundResource(tabBackgroundResId);
            // Expanded tabs take their width from the weights, so the side padding is applied only
            // to wrapped tabs.
            if (!shouldExpand)
                v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setAllCaps(textAllCaps);
                // The selected tab's text uses the indicator colour; the others use tabTextColor.
                tab.setTextColor(i == currentPosition ? indicatorColor : tabTextColor);
            }
        }
    }

    void scrollToChild(int position, int offset) {
        // An index past the tabs, as after a rebuild with fewer pages, is ignored.
        if (tabsContainer.getChildCount() == 0 || position >= tabsContainer.getChildCount())
            return;
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The scrollOffset margin keeps part of the previous tab showing and is skipped only at
        // the very start: tab left 300, offset 0 and scrollOffset 156 scroll the strip to 144.
        if (position > 0 || offset > 0)
            newScrollX -= scrollOffset;
        // Skips scrollTo when the target has not changed since the last call.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // currentPosition can exceed the tab count after a rebuild with fewer pages; nothing is
        // drawn then.
        if (isInEditMode() || count == 0 || currentPosition >= count)
            return;
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Blends towards the next tab: current 0..100, next 100..250 and offset 0.4 give an
            // indicator from 40 to 160.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
        rectPaint.setColor(underlineColor);
        // The underline spans the whole tab container, including tabs scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // One divider after each tab except the last, inset by dividerPadding at top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }
}
