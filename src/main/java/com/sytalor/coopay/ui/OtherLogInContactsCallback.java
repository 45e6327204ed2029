/*
 * Result callback for the contacts download after an OtherLogInActivity login. On a status-0
 * reply, the "operationDeliver" string is parsed into BillDetailResponse, and each non-empty list
 * goes to saveContacts. The update flag is then cleared and the notified state reset. Any other
 * reply shows a toast, keeps the flag set and marks the app disconnected.
 */
package com.sytalor.coopay.ui;

import android.widget.Toast;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.BillDetailResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

/**
 * Stores the lists from a bill detail reply.
 */
public class OtherLogInContactsCallback implements ResultCallback {
	final OtherLogInActivity activity;
	
	public OtherLogInContactsCallback(OtherLogInActivity ac) {
		activity = ac;
	}
	
	@Override
	public void onResult(ProcessResult result) {
		String messageInfo = null;

		// A null result counts as a failure, the same as a non-zero status.
		if (result != null && (result.getStatus() == 0)) {
			// The payload is cast to String, so the reply must carry text under this key.
			messageInfo = (String) result
					.getReturnObject("operationDeliver");
			// The four lists are read without null checks, so each getter must return a list
			// object even when it is empty.
			BillDetailResponse billDetailRes = new BillDetailResponse(
					messageInfo);
			// the second argument tells which kind of list is saved
			if (billDetailRes.getSummaries().getItems()
					.size() != 0)
				activity.saveContacts(billDetailRes.getSummaries(), 2);
			if (billDetailRes.getDiscounts().getItems()
					.size() != 0)
				activity.saveContacts(billDetailRes.getDiscounts(), 3);
			if (billDetailRes.getSurcharges().getItems()
					.size() != 0)
				activity.saveContacts(billDetailRes.getSurcharges(), 1);
			if (billDetailRes.getBillItems().getItems().size() != 0)
				activity.saveContacts(billDetailRes.getBillItems(), 0);
			// Clearing the flag stops the next login from syncing again.
			activity.setNeedToUpdateContacts(false);
			// resetNotifiedState runs only here; the failure branch leaves the notified state
			// alone.
			activity.resetNotifiedState();
		} else {
			ToastUtils
					.showToast(
							activity,
							activity.getString(R.string.result_hint_failed_updating_contacts),
							Toast.LENGTH_LONG);
			// A failed update keeps the flag set, so the next login syncs again. It also marks the
			// app disconnected.
			activity.setNeedToUpdateContacts(true);
			// The failure also affects other parts of the app through the shared connected state.
			CooBillApplication.getInstance().setConnected(false);
		}
	}
}
