/*
 * Keeps the tab strip in step with its ViewPager and forwards each event to the strip's delegate
 * listener.
 */
package com.sytalor.widget;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	private final PagerSlidingTabStrip strip;

	TabPageChangeListener(PagerSlidingTabStrip tabStrip) {
		strip = tabStrip;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// When scrolling stops, snaps the strip to the current tab with no offset.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			strip.scrollToChild(strip.pager.getCurrentItem(), 0);
		}

		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		strip.currentPosition = position;
		strip.currentPositionOffset = positionOffset;

		// Converts the page fraction into pixels of the current tab's width, so an offset of 0.5
		// on a 200-pixel tab scrolls 100 pixels further.
		strip.scrollToChild(position,
				(int) (positionOffset * strip.tabsContainer.getChildAt(position)
						.getWidth()));

		strip.invalidate();

		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageSelected(position);
		}
		// The delegate runs before the stored position and the tab styles are updated.
		strip.currentPosition = position;
		strip.updateTabStyles();

	}

}
