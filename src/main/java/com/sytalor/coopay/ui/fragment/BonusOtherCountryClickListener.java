/*
 * Forwards any click on its view to the bonus fragment's country-code selection and keeps no state
 * of its own.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;

class BonusOtherCountryClickListener implements View.OnClickListener {
	final BonusOtherFragment fragment;
	BonusOtherCountryClickListener(BonusOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.toSelectCountryCode();
	}
}
