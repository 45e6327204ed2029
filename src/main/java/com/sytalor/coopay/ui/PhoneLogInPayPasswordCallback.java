/*
 * Handles the reply to a new pay password set after phone login. On a zero status it reads the
 * reply, sends an acknowledgement through the activity's shared pendingUpdateTask, and then either
 * closes the dialog and goes on to contact sync or a notified-state reset, or shows a failure
 * toast. The activity, the login result and the password dialog are fixed at construction and used
 * only inside onResult.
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
 * Handles the reply to setting a new password after a login that required one.
 */
public class PhoneLogInPayPasswordCallback implements ResultCallback {
    /**
     * Owning screen. Its pendingUpdateTask field is shared, so the task started here replaces and
     * cancels whatever task was stored there before.
     */
    final PhoneLogInActivity activity;
    /**
     * Login result this callback was created with. Its main number is compared with the cached
     * account after a successful change.
     */
    MqttLoginResult loginResult;
    Dialog dialog;

    public PhoneLogInPayPasswordCallback(PhoneLogInActivity baseActivity, MqttLoginResult result, Dialog dlg) {
        this.activity = baseActivity;
        loginResult = result;
        dialog = dlg;
    }

    @Override
    public void onResult(ProcessResult result) {
        if (result != null && result.getStatus() == 0) {
            // The raw reply text arrives under the key "operationDeliver". ChangePasswordResponse
            // supplies the uid, transaction id and result code used below.
            String response = (String) result.getReturnObject("operationDeliver");
            ChangePasswordResponse changePasswordResponse = new ChangePasswordResponse(response);
            if (activity.pendingUpdateTask != null) {
                activity.pendingUpdateTask.cancel(true);
            }
            // Any earlier pending task is cancelled first. This request is sent whether or not the
            // change succeeded.
            activity.pendingUpdateTask = new AckTask();
            // The acknowledgement carries the uid and transaction id from the reply, with the byte
            // 8 as its third argument.
            activity.pendingUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    changePasswordResponse.getUid(), changePasswordResponse.getTransID(), (byte) 8);

            // The dialog stays open on failure, so the user can try again.
            if (changePasswordResponse.getResult() == 0) {
                dialog.dismiss();
                ToastUtils.show(activity, activity.getString(R.string.hint_to_set_paypwd_success), Toast.LENGTH_LONG);

                CooBillClientCacheInfo cacheInfo = CooBillApplication.getInstance().getCacheInfo();

                // Compares against the login result this callback was created with. Contacts sync
                // when flagged, when nothing is cached, or when the account changed.
                if (activity.isNeedToUpdateContacts() || cacheInfo == null ||
                        !cacheInfo.getMqttLogInResult().getUserInfo().getMainTelno().
                                equalsIgnoreCase(loginResult.getUserInfo().getMainTelno())) {
                    activity.syncContacts();
                } else {
                    // Reached only when the cached account has the same main number, ignoring
                    // case, and no update was flagged.
                    activity.resetNotifiedState();
                }
            } else {
                ToastUtils.show(activity, activity.getString(R.string.hint_to_set_paypwd_failed), Toast.LENGTH_LONG);
            }
        } else {
            // A null result or a non-zero status means the request itself failed. It gets the same
            // toast as a rejected change, and no acknowledgement is sent.
            ToastUtils.show(activity, activity.getString(R.string.hint_to_set_paypwd_failed), Toast.LENGTH_LONG);
        }
    }
}
