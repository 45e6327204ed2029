package com.sytalor.widget;

/**
 * Gets the ViewFlow it controls and hears where it has scrolled to.
 */
public interface ViewFlowController extends
		ViewFlowListener {
	void setViewFlow(ViewFlow viewFlow);

	void onScrolled(int h, int v, int oldh, int oldv);
}
