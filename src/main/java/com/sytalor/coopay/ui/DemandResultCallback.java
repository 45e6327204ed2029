/*
 * Handles the server reply to a payment demand: a null result or non-zero status gives a generic
 * failure toast, otherwise the reply's operationDeliver JSON is parsed and its result code decides
 * between success and error.
 */
package com.sytalor.coopay.ui;

import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.DemandPayResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;

public class DemandResultCallback implements ResultCallback {

	public DemandResultCallback(DemandActivity a) {
		activity = a;
	}

	final DemandActivity activity;

	@Override
	public void onResult(ProcessResult result) {
		if (result == null || result.getStatus() != 0) {
			ToastUtils.showToast(
					activity,
					activity.getString(R.string.send_demand_failed),
					Toast.LENGTH_LONG);
			return;
		}
		
		String jsonDeliver = (String)result.getReturnObject("operationDeliver");
		DemandPayResponse response = new DemandPayResponse(jsonDeliver);
		// Result 0 means success: the inputs are cleared and the server's info text, when present,
		// is shown instead of the built-in success message.
		if(response.getResult() == 0)
		{
			activity.clearInputs();
			if(response.getInfoString() != null)
			{
				ToastUtils.showToast(activity, response.getInfoString(), Toast.LENGTH_LONG);
			}
			else
			{
				ToastUtils.showToast(activity, activity.getString(R.string.result_hint_success_demand), Toast.LENGTH_LONG);
			}
		}
		else
		{
			if(response.getInfoString() != null)
			{
				ToastUtils.showToast(activity, response.getInfoString(), Toast.LENGTH_LONG);
			}
			else
			{
				// With no info text, the numeric code is turned into a string key for
				// resolveErrorMessage, e.g. result 12 becomes "12".
				ToastUtils.showToast(activity, 
						activity.resolveErrorMessage(Integer.toString(response.getResult())), Toast.LENGTH_LONG);
			}
		}
		return;
	}

}
