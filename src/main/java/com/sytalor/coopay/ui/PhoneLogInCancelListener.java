/*
 * When the login dialog is cancelled, dismisses it, marks the application as not connected and
 * finishes the phone login activity.
 */
package com.sytalor.coopay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.sytalor.coopay.CooBillApplication;

class PhoneLogInCancelListener implements OnCancelListener {
	final PhoneLogInActivity activity;
	
	PhoneLogInCancelListener(PhoneLogInActivity ac) {
		activity = ac;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		CooBillApplication.getInstance().setConnected(false);
		activity.finish();
	}
}
