/*
 * Touch listener for a PhoneNumCompleteTextView that turns a lift on its right compound drawable
 * into a call to clickRightDrawable. It takes the icon width from the view's rightDrawable field,
 * so that field must be set whenever a right drawable is shown.
 */
package com.sytalor.widget;

import android.view.MotionEvent;
import android.view.View;

class RightDrawableTouchListener implements View.OnTouchListener {

	final PhoneNumCompleteTextView view;

	RightDrawableTouchListener(PhoneNumCompleteTextView v) {
		view = v;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		// Acts only while a right compound drawable (index 2) is shown. A lift counts when it
		// lands within the drawable's width, measured left of the right padding. With width 300,
		// padding 10 and a 24 px icon, that means x > 266.
		if (view.getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getX() > view.getWidth()
						- view.getPaddingRight()
						- view.rightDrawable
								.getIntrinsicWidth()) {
					view.clickRightDrawable();
					handled = true;
				}
			}
		}
		// Returning false for other touches lets normal editing go on.
		return handled;
	}
}
