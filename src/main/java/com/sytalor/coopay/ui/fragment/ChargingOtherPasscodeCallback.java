/*
 * Handles a charging reply parsed as a ChargingResponse. A missing reply or non-zero status shows
 * a failure toast. Result 0 shows the server's text, saves the contact and then clears the inputs.
 * Any other result shows the server's text, or else a message resolved from the result code.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.ChargingResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;

public class ChargingOtherPasscodeCallback implements ResultCallback {
	final ChargingOtherFragment fragment;
	public ChargingOtherPasscodeCallback(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult result) {
		if ((result == null) || (result.getStatus().intValue() != 0)) {
			ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.result_hint_failed_charging_for_passcod), 1);
			return;
		}
		String response = (String)result.getReturnObject("operationDeliver");

		ChargingResponse resp = new ChargingResponse(response);
		if (resp.getResult() == 0) {
			ToastUtils.show(this.fragment.getActivity(), resp.getInfoString(), 1);
			this.fragment.saveContact();

			this.fragment.clearInputs();
		}
		else if ((resp.getInfoString() != null) && (!resp.getInfoString().isEmpty())) {
			ToastUtils.show(this.fragment.getActivity(), resp.getInfoString(), 1);
		}
		else {
			// With no info text, the result code is passed as a string, e.g. 3 as "3", to
			// resolveErrorMessage.
			ToastUtils.show(this.fragment.getActivity(), this.fragment.resolveErrorMessage(Integer.toString(resp.getResult())), 1);
		}
	}
}
