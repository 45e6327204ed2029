/*
 * Handles the reply after the user sets a payment password in the dialog that follows an
 * OtherLogInActivity login. An answered reply is parsed and acknowledged through
 * activity.pendingUpdateTask. Then, on result 0, the dialog closes and contacts are either synced
 * or only the notified state is reset. Any other outcome shows a failure toast and leaves the
 * dialog open.
 */
package com.sytalor.coopay.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.ChangePasswordResponse;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.AckTask;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

/**
 * Handles the reply to setting the payment password.
 */
public class OtherLogInPayPasswordCallback implements ResultCallback {
	final OtherLogInActivity activity;
	/**
	 * The password dialog; it is dismissed only on success.
	 */
	Dialog dialog;
	/**
	 * The login whose main phone number is compared with the cached one.
	 */
	MqttLoginResult loginResult;

	public OtherLogInPayPasswordCallback(OtherLogInActivity ac, MqttLoginResult result, Dialog newDlg) {
		activity = ac;
		loginResult = result;
		dialog = newDlg;
	}

	@Override
	public void onResult(ProcessResult result) {
		String messageInfo = null;

		// Status 0 only means the request was answered. The result inside the response decides
		// success.
		if (result != null && (result.getStatus() == 0)) {
			messageInfo = (String) result
					.getReturnObject("operationDeliver");

			// One parse gives both the ack's uid and transID and the result code checked below.
			ChangePasswordResponse rsp = new ChangePasswordResponse(
					messageInfo);
			// The follow-up request with uid, transID and the byte 8 is sent for every answered
			// reply, before its result is checked. Any earlier one still running is cancelled.
			if (activity.pendingUpdateTask != null)
				activity.pendingUpdateTask.cancel(true);
			// Kept on the activity so the next answered reply can cancel it.
			activity.pendingUpdateTask = new AckTask();
			activity.pendingUpdateTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, rsp.getUid(), rsp.getTransID(),
					(byte) 8);
			if (rsp.getResult() == 0) {
				dialog.dismiss();
				ToastUtils.showToast(activity, activity
						.getString(R.string.hint_to_set_paypwd_success),
						Toast.LENGTH_LONG);

				// Contacts are synced when an update is pending, there is no cache, or the cached
				// phone number differs from this login's.
				CooBillClientCacheInfo cache = CooBillApplication
						.getInstance().getCacheInfo();
				// Example: with no pending update and a cached number equal to this login's,
				// ignoring case, the else branch runs and only the notified state is reset.
				if (activity.isNeedToUpdateContacts()
						|| cache == null
						|| (!cache.getMqttLogInResult().getUserInfo()
								.getMainTelno()
								.equalsIgnoreCase(loginResult
										.getUserInfo().getMainTelno()))) {
					activity.syncContacts();
				} else {
					activity.resetNotifiedState();
				}
			} else {
				// The dialog stays open, so the user can try again.
				ToastUtils.showToast(activity, activity
						.getString(R.string.hint_to_set_paypwd_failed),
						Toast.LENGTH_LONG);
				return;
			}
		} else {
			ToastUtils.showToast(activity, activity
					.getString(R.string.hint_to_set_paypwd_failed),
					Toast.LENGTH_LONG);
			return;
		}
	}
}
