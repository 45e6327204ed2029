/*
 * Handles the reply to a user-name query and keeps pendingNumber as the key of the number whose
 * name was fetched. The key is "00", then the country code without separators, then the phone
 * number. It is cleared whenever the request or the query fails, so a stale key never outlives a
 * failed lookup.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.Selection;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryUserInfoResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;

public class ChargingOtherUsernameCallback implements ResultCallback {
	final ChargingOtherFragment fragment;
	public ChargingOtherUsernameCallback(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult result) {
		if ((result == null) || (result.getStatus().intValue() != 0)) {
			this.fragment.pendingNumber = null;
			ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.query_username_failed), 1);
			return;
		}
		// The key is built from the inputs as they stand when the reply arrives; e.g. code "44"
		// and number "123" give "0044123".
		this.fragment.pendingNumber = ("00" + StringUtils.stripSeparators(this.fragment.countryCodeInput.getText().toString()) + this.fragment.userInfoLayout.getPhoneNumber());
		String response = (String)result.getReturnObject("operationDeliver");

		QueryUserInfoResponse resp = new QueryUserInfoResponse(response);
		if (resp.getResult() == 0) {
			this.fragment.setUserName(resp.getTlv().value, true);

			// The selection is moved to the end so the cursor sits after the filled-in name.
			Editable e = this.fragment.userNameInput.getText();
			Selection.setSelection(e, e.length());
		}
		else {
			this.fragment.pendingNumber = null;
			// Only a null info string falls back to the message resolved from the result code.
			if (resp.getInfoString() != null) {
				ToastUtils.show(this.fragment.getActivity(), resp.getInfoString(), 1);
			}
			else {
				ToastUtils.show(this.fragment.getActivity(), this.fragment.resolveErrorMessage(Integer.toString(resp.getResult())), 1);
			}
		}
	}
}
