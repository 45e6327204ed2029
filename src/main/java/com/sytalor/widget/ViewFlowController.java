package com.sytalor.widget;

/**
 * Gets the ViewFlow it controls and hears about size changes.
 */
public interface ViewFlowController extends
		ViewFlowListener {
	void setViewFlow(ViewFlow viewFlow);

	void onSizeChanged(int w, int h, int oldw, int oldh);
}
