package com.sytalor.coopay.ui.fragment;

import android.view.View;

import com.sytalor.format.StringUtils;

/**
 * When the phone field gains focus, re-query the user only if the phone number is not empty and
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
			if (this.fragment.pqr_name.getText().toString().isEmpty() && !this.fragment.pqjhone.getText().toString().isEmpty()) {
				this.fragment.queryPhoneNumber();
			} else if (this.fragment.pqjoldNumber == null && !this.fragment.pqjhone.getText().toString().isEmpty()) {
				this.fragment.queryPhoneNumber();
			} else if (this.fragment.pqjoldNumber != null && !this.fragment.pqjhone.getText().toString().isEmpty()) {
				// The key is "00", then the country code without separators, then the number. It
				// must match how lastPhoneNumber is built, or every focus will re-query.
				if (!this.fragment.pqjoldNumber.equalsIgnoreCase("00" + StringUtils.stripSeparators(this.fragment.pqr_phone.getText().toString()) + this.fragment.pqruserInfo_ll.getPhoneNumber())) {
					this.fragment.queryPhoneNumber();
				}
			}
		}
	}
}
