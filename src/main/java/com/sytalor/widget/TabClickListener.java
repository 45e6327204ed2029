/*
 * Click handler for one tab; it moves the strip's pager to that tab's page.
 */
package com.sytalor.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	
	private final PagerSlidingTabStrip strip;
	private final int tabIndex;
	
	TabClickListener(PagerSlidingTabStrip tabStrip, int index) {
		strip = tabStrip;
		tabIndex = index;
	}
	
	@Override
	public void onClick(View v) {
		strip.pager.setCurrentItem(tabIndex);
	}
}
