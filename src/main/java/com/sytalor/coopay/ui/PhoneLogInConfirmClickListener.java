/*
 * Confirm button of the phone login's payment password dialog. It checks that both inputs match
 * and, only if the network is available, hands the password, login result and dialog to
 * setPayPassword.
 */
package com.sytalor.coopay.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;

class PhoneLogInConfirmClickListener implements android.view.View.OnClickListener {
	final PhoneLogInActivity activity;
	final EditText firstInput;
	final EditText secondInput;
	final MqttLoginResult loginResult;
	final Dialog dialog;

	PhoneLogInConfirmClickListener(PhoneLogInActivity ac, EditText first, EditText second, MqttLoginResult result,
			Dialog Dlg) {
		activity = ac;
		firstInput = first;
		secondInput = second;
		loginResult = result;
		dialog = Dlg;
	}

	@Override
	public void onClick(View v) {
		// The comparison is exact and case-sensitive. A mismatch shows a toast and leaves the
		// dialog open.
		if (!firstInput.getText().toString()
				.equals(secondInput.getText().toString())) {
			ToastUtils.showToast(activity,
					activity.getString(R.string.password_not_match),
					android.widget.Toast.LENGTH_LONG);
		} else {
			// Nothing is sent while checkNetworkAvailable is false. The login result and the dialog
			// are passed on.
			if (true == activity.checkNetworkAvailable())
				activity.setPayPassword(loginResult, firstInput.getText()
						.toString(), dialog);
		}
	}
}
