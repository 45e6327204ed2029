/*
 * Handles the reply to a payment password change for PayPasswordChgFragment, clearing its inputs
 * first on every outcome. A zero-status result is acknowledged with an AckTask, then the server's
 * info text is shown, or a message resolved from the result code when that text is null. A null
 * result or a non-zero status shows a fixed failure string.
 */
package com.sytalor.coopay.ui.fragment;

import android.os.AsyncTask;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.ChangePasswordResponse;
import com.sytalor.coopay.net.request.AckTask;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

public class ChangePayPwdResultCallback implements ResultCallback {
	private final PayPasswordChgFragment fragment;
	
	public ChangePayPwdResultCallback(PayPasswordChgFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(ProcessResult rslt) {
		this.fragment.clearInputs();
		if (rslt == null || rslt.getStatus().intValue() != 0) {
			ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.result_hint_changePayPwd_failed), 1);
		} else {
			String data = (String)rslt.getReturnObject("operationDeliver");
			ChangePasswordResponse response = new ChangePasswordResponse(data);

			// Any earlier acknowledgement still running is cancelled, so the fragment holds one
			// AckTask at a time. The new one runs on the shared thread pool with the uid, the
			// transaction id and a byte argument, whatever the result code.
			if (this.fragment.secondaryTask != null) this.fragment.secondaryTask.cancel(true);
			this.fragment.secondaryTask = new AckTask();
			this.fragment.secondaryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response.getUid(), response.getTransID(), (byte) 8);

			if (response.getResult() == 0) {
				if (response.getInfoString() != null) {
					ToastUtils.show(this.fragment.getActivity(), response.getInfoString(), 1);
				} else {
					ToastUtils.show(this.fragment.getActivity(), fragment.resolveErrorMessage(Integer.toString(response.getResult())), 1);
				}
			} else if (response.getInfoString() != null) {
				ToastUtils.show(this.fragment.getActivity(), response.getInfoString(), 1);
			} else {
				ToastUtils.show(this.fragment.getActivity(), this.fragment.resolveErrorMessage(Integer.toString(response.getResult())), 1);
			}
		}
	}
}
