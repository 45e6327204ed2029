/*
 * A touch listener that consumes nothing. onTouch always returns false, so each event goes on to
 * the view's own handling.
 */
package com.sytalor.coopay.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ContactsTouchListener implements OnTouchListener {

	
	final MainContactsListActivity activity;
	
	ContactsTouchListener(MainContactsListActivity a) {
		activity = a;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
