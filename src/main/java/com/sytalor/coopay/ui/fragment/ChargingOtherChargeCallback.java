/*
 * Handles the server reply to a transfer made from the other-user charging screen, parsed as a
 * TransferResponse. The password field is cleared before anything else, so it is emptied on
 * success and on failure alike. Then a missing reply or bad status, a success, or an error each
 * end in a toast.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.TransferResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;

public class ChargingOtherChargeCallback implements ResultCallback {
	final ChargingOtherFragment fragment;
	public ChargingOtherChargeCallback(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult result) {
		this.fragment.passwordInput.setText("");

		// A null result or any non-zero status means the request itself failed, so the reply body
		// is never parsed.
		if ((result == null) || (result.getStatus().intValue() != 0)) {
			ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.result_hint_failed_charging_from_basic), 1);
			return;
		}
		String response = (String)result.getReturnObject("operationDeliver");

		TransferResponse resp = new TransferResponse(response);
		// A zero amount field is the success case here: the contact is saved before the inputs are
		// cleared.
		if (resp.getAmount() == 0) {
			ToastUtils.show(this.fragment.getActivity(), resp.getInfoString(), 1);
			this.fragment.saveContact();

			this.fragment.clearInputs();
		}
		else if ((resp.getInfoString() != null) && (!resp.getInfoString().isEmpty())) {
			ToastUtils.show(this.fragment.getActivity(), resp.getInfoString(), 1);
		}
		else {
			// With no info text, the non-zero amount becomes the code string, e.g. 5 as "5", for
			// resolveErrorMessage.
			ToastUtils.show(this.fragment.getActivity(), this.fragment.resolveErrorMessage(Integer.toString(resp.getAmount())), 1);
		}
	}
}
