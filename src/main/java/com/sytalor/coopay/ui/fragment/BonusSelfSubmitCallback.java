/*
 * Handles the reply to a self bonus submission. The password field is cleared first on every
 * outcome, so each submit needs the password typed again. A parsed TransferResponse whose
 * getAmount() is 0 counts as success: its info string is shown and the bonus input is cleared. Any
 * other value is treated as an error code for the toast.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.TransferResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;

public class BonusSelfSubmitCallback implements ResultCallback {

	final BonusSelfFragment fragment;

	public BonusSelfSubmitCallback(BonusSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult result) {
		fragment.passwordInput.setText("");

		if (result != null && result.getStatus() == 0) {
			String source = (String) result.getReturnObject("operationDeliver");
			TransferResponse transferResponse = new TransferResponse(source);

			if (transferResponse.getAmount() == 0) {
				ToastUtils.showToast(fragment.getActivity(),
						transferResponse.getInfoString(), 1);
				// should clear Amount
				fragment.bonusInput.setText("");
			} else {
				if (transferResponse.getInfoString() != null
						&& !transferResponse.getInfoString().isEmpty()) {
					ToastUtils.showToast(fragment.getActivity(),
							transferResponse.getInfoString(),
							1);
				} else {
					// For example, a getAmount() of 5 with no info string is looked up as the code
					// "5".
					ToastUtils.showToast(fragment.getActivity(),
							fragment.resolveErrorMessage(
									Integer.toString(transferResponse.getAmount())),
							1);
				}
			}

		} else {
			ToastUtils.showToast(fragment.getActivity(),
					fragment.getString(R.string.result_hint_failed_bonusself),
					1);
		}
	}
}
