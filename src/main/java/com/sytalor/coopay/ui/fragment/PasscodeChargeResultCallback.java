/*
 * Turns the reply to a passcode charge into a toast for ChargingSelfFragment. A null result or a
 * non-zero status shows a fixed failure string. A ChargingResponse result of 0 shows its info text
 * and clears the inputs. Any other result shows the info text, or, when that text is null or
 * empty, resolveErrorMessage of the code, such as "12" for 12.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.ChargingResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

public class PasscodeChargeResultCallback implements ResultCallback {
	private final ChargingSelfFragment fragment;
	
	public PasscodeChargeResultCallback(ChargingSelfFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(ProcessResult rslt) {
		if (rslt != null && rslt.getStatus().intValue() == 0) {
			String data = (String)rslt.getReturnObject("operationDeliver");
			ChargingResponse resp = new ChargingResponse(data);
			if (resp.getResult() == 0) {
				ToastUtils.show(fragment.getActivity(), resp.getInfoString(), 1);
				fragment.clearInputs();
			} else if(resp.getInfoString() != null && !resp.getInfoString().isEmpty()){
				ToastUtils.show(fragment.getActivity(), resp.getInfoString(), 1);
			} else {
				ToastUtils.show(fragment.getActivity(), fragment.resolveErrorMessage(Integer.toString(resp.getResult())), 1);
			}
		} else {
			ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.result_hint_failed_charging_for_passcod), 1);
		}
	}
}
