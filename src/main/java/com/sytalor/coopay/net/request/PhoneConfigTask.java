/*
 * Queries the phone configuration for one number in the background: doInBackground hands its
 * params to runRequest, which passes the first param to queryPhoneConfig and returns that
 * ProcessResult unchanged, while the loading and result callbacks are handed to BaseRequestTask's
 * constructor.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

public class PhoneConfigTask extends BaseRequestTask{

	public PhoneConfigTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Only the phone number is read. It goes straight to queryPhoneConfig, and no
		// RequestFactory body is built.
		String telNo = (String)params[0];
		ProcessResult response = HttpServiceManager.getInstance().getApi().queryPhoneConfig(telNo);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
