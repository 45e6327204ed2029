/*
 * Message handler that snaps the flow to its next screen, wrapping from last to first, then
 * reposts itself after autoSlideDelay to keep sliding.
 */
package com.sytalor.widget;

import android.os.Handler;
import android.os.Message;

class ViewFlowAutoSlideHandler extends Handler {
    public void handleMessage(Message msg) {
        // With 3 children and currentScreen 2, (2 + 1) % 3 snaps to screen 0.
        viewFlow.snapToScreen((viewFlow.currentScreen + 1) % viewFlow.getChildCount());
        sendMessageDelayed(viewFlow.autoSlideHandler.obtainMessage(0), viewFlow.autoSlideDelay);
    }

	final ViewFlow viewFlow;
	
	ViewFlowAutoSlideHandler(ViewFlow viewFlow) {
		super();
		this.viewFlow = viewFlow;
	}
}
