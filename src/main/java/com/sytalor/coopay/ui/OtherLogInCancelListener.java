/*
 * When the login dialog is cancelled, dismisses it, marks the application as not connected and
 * finishes the activity, so cancelling abandons the login screen.
 */
package com.sytalor.coopay.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.sytalor.coopay.CooBillApplication;

class OtherLogInCancelListener implements OnCancelListener {
	final OtherLogInActivity activity;
	
	OtherLogInCancelListener(OtherLogInActivity ac) {
		activity = ac;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		CooBillApplication.getInstance().setConnected(false);
		activity.finish();
	}
}
