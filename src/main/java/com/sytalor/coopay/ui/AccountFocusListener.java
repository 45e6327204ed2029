/*
 * Re-runs the activity's user name lookup when the watched view gains focus, but only while the
 * phone field has text and the name field is empty, no number has been resolved yet, or the
 * resolved number no longer matches what is typed.
 */
package com.sytalor.coopay.ui;

import android.view.View;

import com.sytalor.format.StringUtils;

class AccountFocusListener implements View.OnFocusChangeListener {

	AccountFocusListener(DemandActivity a)
	{
		activity = a;
	}
	
	final DemandActivity activity;
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == true) {
			if (activity.userNameView.getText().toString().isEmpty()
					&& !activity.phoneNumView.getText().toString().isEmpty()) {
				activity.queryUserName();
			} else if (activity.pendingPhoneNumber == null
					&& !activity.phoneNumView.getText().toString().isEmpty()) {
				activity.queryUserName();
			} else if (activity.pendingPhoneNumber != null
					&& !activity.phoneNumView.getText().toString().isEmpty()) {
				// Built as "00" + country code + phone text passed through
				// StringUtils.stripSeparators; a query runs only when this differs, ignoring case,
				// from pendingPhoneNumber.
				String writtenNumber = "00"
						+ activity.countryCodeView.getText().toString()
						+ StringUtils.stripSeparators(activity.phoneNumView
								.getText().toString());

				if (!activity.pendingPhoneNumber.equalsIgnoreCase(writtenNumber)) {
					activity.queryUserName();
				}
			}
		}
	}

}
