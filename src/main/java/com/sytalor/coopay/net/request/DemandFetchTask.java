/*
 * Calls fetchDemand with two strings and returns its ProcessResult as the task result. Unlike most
 * tasks here, it builds no RequestFactory body, and doInBackground simply forwards to runRequest.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

public class DemandFetchTask extends BaseRequestTask{

	public DemandFetchTask(RefreshCallback loadingDialog,
			ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// The subscriber ID comes first and the demand's session ID second. Both go straight to
		// fetchDemand, with no hex body.
		String subsId = (String)params[0];
		String sessionId = (String)params[1];
		// Both IDs must be Strings; a missing second param throws ArrayIndexOutOfBoundsException
		// before any call.
		ProcessResult response = HttpServiceManager.getInstance().getApi().fetchDemand(subsId, sessionId);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
