/*
 * Result callback for the contacts download that follows a phone login. On a status-0 reply, it
 * parses "operationDeliver" into BillDetailResponse, saves each list that has items, clears the
 * update flag and resets the notified state. On a null or failed reply, it shows a toast and marks
 * the app disconnected.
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
 * Saves downloaded bill data through saveContacts, with one type code per list.
 */
public class PhoneLogInContactsCallback implements ResultCallback {
    final PhoneLogInActivity activity;

    public PhoneLogInContactsCallback(PhoneLogInActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResult(ProcessResult result) {
        // A null result is treated as a failure, the same as a non-zero status.
        if (result != null && result.getStatus() == 0) {
            String response = (String) result.getReturnObject("operationDeliver");
            // The lists are read without null checks, so each getter must return a list object
            // even when it is empty.
            BillDetailResponse detailResponse = new BillDetailResponse(response);
            // Empty lists are skipped. Codes: summaries 2, discounts 3, surcharges 1, bill items
            // 0.
            if (detailResponse.getSummaries().getItems().size() != 0) {
                activity.saveContacts(detailResponse.getSummaries(), 2);
            }
            if (detailResponse.getDiscounts().getItems().size() != 0) {
                activity.saveContacts(detailResponse.getDiscounts(), 3);
            }
            if (detailResponse.getSurcharges().getItems().size() != 0) {
                activity.saveContacts(detailResponse.getSurcharges(), 1);
            }
            if (detailResponse.getBillItems().getItems().size() != 0) {
                activity.saveContacts(detailResponse.getBillItems(), 0);
            }
            // Cleared only after every save ran, so an exception in saveContacts leaves the flag
            // as it was.
            activity.setNeedToUpdateContacts(false);
            activity.resetNotifiedState();
        } else {
            ToastUtils.show(activity, activity.getString(R.string.result_hint_failed_updating_contacts), Toast.LENGTH_LONG);
            // Keeps the update flag set, so the next successful login syncs again.
            activity.setNeedToUpdateContacts(true);
            // The failure also changes the app-wide connected state, not just this screen.
            CooBillApplication.getInstance().setConnected(false);
        }
    }
}
