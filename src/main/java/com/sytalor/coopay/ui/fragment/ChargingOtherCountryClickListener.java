/*
 * Forwards any click on its view to the charging fragment's country-code selection and keeps no
 * state.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;

class ChargingOtherCountryClickListener implements View.OnClickListener {
	final ChargingOtherFragment fragment;
	ChargingOtherCountryClickListener(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.toSelectCountryCode();
	}
}
