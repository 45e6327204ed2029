/*
 * One-shot callback that, on the first global layout, unregisters the flow's layoutListener and
 * then selects the flow's current adapter index.
 */
package com.sytalor.widget;

import android.view.ViewTreeObserver;

class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		// Unregistering first keeps later layout passes from resetting the selection again.
		viewFlow.getViewTreeObserver().removeGlobalOnLayoutListener(viewFlow.layoutListener);
		viewFlow.setSelection(viewFlow.currentAdapterIndex);
	}
	
	final ViewFlow viewFlow;
	
	ViewFlowLayoutListener(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}
}
