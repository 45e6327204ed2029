/*
 * Consumes every touch on the view it is attached to: onTouch always returns true, so Android
 * treats the event as handled and the view gets no default touch handling.
 */
package com.sytalor.coopay.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class BossPayRequestTouchListener implements OnTouchListener {
	final BossPayRequestActivity activity;

	BossPayRequestTouchListener(BossPayRequestActivity ac) {
		activity = ac;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true; // consume every touch event
	}
}
