/*
 * Hands any click to DemandActivity.toSelectCountryCode, whatever view was clicked.
 */
package com.sytalor.coopay.ui;

import android.view.View;

class CountryCodeClickListener implements View.OnClickListener {

	CountryCodeClickListener(DemandActivity a) {
		activity = a;
	}

	final DemandActivity activity;

	@Override
	public void onClick(View v) {
		activity.toSelectCountryCode();
	}

}
