/*
 * Handles the reply to a pay request from BossPayRequestActivity. A null result or a non-zero
 * status only shows a generic failure toast and clears the password. On status 0, the deliver
 * string is parsed into a TransferResponse and its uid and transID are acknowledged with an
 * AckTask. The response amount then decides whether the recipient is stored as a contact and the
 * screen closed, or whether the user stays on the form.
 */
package com.sytalor.coopay.ui;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.entity.response.TransferResponse;
import com.sytalor.coopay.net.request.AckTask;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;

public class PayRequestResultCallback implements ResultCallback {
    final BossPayRequestActivity activity;

    public PayRequestResultCallback(BossPayRequestActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResult(ProcessResult result) {
        if (result != null && result.getStatus() == 0) {
            String response = (String) result.getReturnObject("operationDeliver");
            TransferResponse transferResponse = new TransferResponse(response);
            // The acknowledgement goes out before the amount is checked, so both outcomes are
            // acknowledged. Any earlier payTask is cancelled first because the field holds only
            // one task.
            if (activity.payTask != null) {
                activity.payTask.cancel(true);
            }
            activity.payTask = new AckTask();
            activity.payTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    transferResponse.getUid(), transferResponse.getTransID());
            // An amount of 0 takes the closing path. Any other value is passed to
            // resolveErrorMessage as its decimal text when there is no info string, so an amount
            // of 5 looks up "5".
            if (transferResponse.getAmount() == 0) {
                if (transferResponse.getInfoString() != null) {
                    ToastUtils.show(activity, transferResponse.getInfoString(), Toast.LENGTH_LONG);
                } else {
                    String errMessage = activity.resolveErrorMessage(Integer.toString(transferResponse.getAmount()));
                    ToastUtils.show(activity, errMessage, Toast.LENGTH_LONG);
                }
                // insert local db
                ContentValues contactValues = new ContentValues();
                // The contact row holds the recipient's user name, the phone number with
                // separators stripped, and a tag of 0.
                contactValues.put("alias", activity.recipient.getUserName());
                contactValues.put("coopay_account", StringUtils.stripSeparators(activity.recipient.getPhoneNumber()));
                contactValues.put("tag", 0);
                ContactsDatabase.getInstance().saveContact(contactValues);
                activity.finish();
            } else {
                if (transferResponse.getInfoString() != null) {
                    ToastUtils.show(activity, transferResponse.getInfoString(), Toast.LENGTH_LONG);
                } else {
                    String errMessage = activity.resolveErrorMessage(Integer.toString(transferResponse.getAmount()));
                    ToastUtils.show(activity, errMessage, Toast.LENGTH_LONG);
                }
                // The password is cleared after a failure, so it has to be entered again.
                activity.passwordField.setText("");
            }
        } else {
            ToastUtils.show(activity, activity.getString(R.string.result_hint_failed_pay), Toast.LENGTH_LONG);
            activity.passwordField.setText("");
        }
    }
}
