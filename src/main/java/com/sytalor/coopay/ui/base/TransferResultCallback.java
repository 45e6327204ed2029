/*
 * Handles the reply to a transfer submission for a TransferBaseFragment. The password field is
 * emptied first on every reply. A null result or a nonzero status only shows a failure toast.
 * Otherwise the "operationDeliver" string becomes a TransferResponse and an AckTask is started
 * with its uid and transaction id. A zero from getAmount saves the payee as a contact and resets
 * the form; any other value shows the server text, or a message resolved from that value.
 */
package com.sytalor.coopay.ui.base;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.entity.response.TransferResponse;
import com.sytalor.coopay.net.request.AckTask;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;

public class TransferResultCallback implements ResultCallback {
    final TransferBaseFragment fragment;
    public TransferResultCallback(TransferBaseFragment f) {
        fragment = f;
    }

    @Override
    public void onResult(ProcessResult result) {
        fragment.passwordEdit.setText("");
        if (result == null || result.getStatus() != 0) {
            ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.result_hint_failed_transfer),
                    Toast.LENGTH_LONG);
        } else {
            String message = (String) result.getReturnObject("operationDeliver");
            TransferResponse response = new TransferResponse(message);
            // The fragment keeps one pending ack task; an older one that is still running is
            // cancelled before it is replaced.
            if(fragment.pendingTask != null) {
                fragment.pendingTask.cancel(true);
            }
            fragment.pendingTask = new AckTask();
            // The ack starts before the outcome is checked, so it is sent for every parsed reply,
            // whichever branch follows.
            fragment.pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response.getUid(),
                    response.getTransID());
            if (0 == response.getAmount()) {
                ToastUtils.show(fragment.getActivity(), response.getInfoString(), Toast.LENGTH_LONG);
                ContentValues values=new ContentValues();
                values.put("alias",fragment.getPayeeName());
                // The account is the stripped country code followed by the phone, with no "00"
                // prefix; "86" and "123" give "86123".
                values.put("coopay_account",StringUtils.stripSeparators(fragment.countryCodeEdit.getText().toString())
                        + fragment.payeeUserInfoLayout.getPhoneNumber());
                // Mode 2, which TransferBonusFragment returns, saves the contact with tag 2; every
                // other mode uses tag 0.
                if(fragment.getTransferMode() == 2 ) {
                    values.put("tag",2);
                } else {
                    values.put("tag",0);
                }
                ContactsDatabase.getInstance().saveContact(values);

                // The alias and account are copied into values before resetInputs is called.
                fragment.resetInputs();
            } else if(response.getInfoString() != null &&!response.getInfoString().isEmpty()) {
                ToastUtils.show(fragment.getActivity(), response.getInfoString(), Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(fragment.getActivity(),
                        fragment.resolveErrorMessage(Integer.toString(response.getAmount())), Toast.LENGTH_LONG);
            }
        }
    }
}
