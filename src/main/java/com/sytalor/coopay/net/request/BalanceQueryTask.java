/*
 * Sends a request whose body buildEmptyRequest builds with no arguments, and returns the server's
 * ProcessResult as the task result. The constructor hands both callbacks to BaseRequestTask, and
 * doInBackground only forwards to runRequest.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

public class BalanceQueryTask extends BaseRequestTask{

	public BalanceQueryTask(RefreshCallback loadingDialog,
			ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// params are ignored; the body comes from buildEmptyRequest with no arguments.
		String body = RequestFactory.buildEmptyRequest();
		// The factory output is hex text and is converted to bytes for sendBinary.
		byte[] request = StringUtils.hexToBytes(body);
		// The reply is returned as it is, with no check of its status.
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(request);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
