package com.sytalor.coopay.ui.fragment;

import android.view.View;

import com.sytalor.format.StringUtils;

/**
 * When the name field gains focus, re-query the user only if the phone number is not empty and
 * the shown name may be stale.
 */
class BonusOtherFocusListener implements View.OnFocusChangeListener {
	final BonusOtherFragment fragment;
	BonusOtherFocusListener(BonusOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus never triggers a query.
		if (hasFocus) {
			if (this.fragment.userNameEdit.getText().toString().isEmpty() && !this.fragment.phoneNumEdit.getText().toString().isEmpty()) {
				this.fragment.queryPhoneNumber();
			} else if (this.fragment.queriedNumber == null && !this.fragment.phoneNumEdit.getText().toString().isEmpty()) {
				this.fragment.queryPhoneNumber();
			} else if (this.fragment.queriedNumber != null && !this.fragment.phoneNumEdit.getText().toString().isEmpty()) {
				// The key is "00", then the country code without separators, then the number. It
				// must match how queriedNumber is built, or every focus will re-query.
				if (!this.fragment.queriedNumber.equalsIgnoreCase("00" + StringUtils.stripSeparators(this.fragment.countryCodeEdit.getText().toString()) + this.fragment.userInfoLayout.getPhoneNumber())) {
					this.fragment.queryPhoneNumber();
				}
			}
		}
	}
}
