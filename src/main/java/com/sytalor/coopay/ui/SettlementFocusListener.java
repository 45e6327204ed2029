/*
 * Focus listener for a DemandActivity field. When the field gains focus it closes the activity's
 * keypad popup and asks the activity for a USD conversion.
 */
package com.sytalor.coopay.ui;

import android.view.View;

class SettlementFocusListener implements View.OnFocusChangeListener {

	SettlementFocusListener(DemandActivity a)
	{
		activity = a;
	}
	
	/**
	 * Screen whose keyboardPopup, localCurrencyView and localAmountView are read on every focus
	 * change.
	 */
	final DemandActivity activity;
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Acts only on focus gain: closes an open keypad popup, then refreshes the USD conversion.
		if(hasFocus == true)
		{
			if(activity.keyboardPopup != null && activity.keyboardPopup.isShowing() == true)
			{activity.resetKeyboard();}
			// Conversion runs only when both the currency and the local amount are non-empty.
			if(activity.localCurrencyView != null && !activity.localCurrencyView.getText().isEmpty() && !activity.localAmountView.getText().toString().isEmpty()) { activity.convertToUsd();}
		}
	}
}
