/*
 * Turns the server reply to a basic-balance charge into a toast for ChargingSelfFragment. A null
 * result or a non-zero status shows a fixed failure string. Otherwise the decoded
 * TransferResponse's getAmount() is read as the result code.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.TransferResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

public class BasicChargeResultCallback implements ResultCallback {
	private final ChargingSelfFragment fragment;
	
	public BasicChargeResultCallback(ChargingSelfFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(ProcessResult rslt) {
		// Cleared before any check, so the password is wiped on every outcome, failure included.
		this.fragment.passwordInput.setText("");
		if (rslt != null && rslt.getStatus().intValue() == 0) {
			String data = (String)rslt.getReturnObject("operationDeliver");
			TransferResponse response = new TransferResponse(data);
			// Zero means success and clears the form. Any other value, such as 7, shows the
			// server's info text or else resolveErrorMessage("7"), and leaves the other inputs in
			// place for a retry.
			if (response.getAmount() == 0) {
				ToastUtils.show(this.fragment.getActivity(), response.getInfoString(), 1);
				this.fragment.clearInputs();
			} else if (response.getInfoString() != null && !response.getInfoString().isEmpty()) {
				ToastUtils.show(this.fragment.getActivity(), response.getInfoString(), 1);
			} else {
				ToastUtils.show(this.fragment.getActivity(), this.fragment.resolveErrorMessage(Integer.toString(response.getAmount())), 1);
			}
		} else {
			ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.result_hint_failed_charging_from_basic), 1);
		}
	}
}
