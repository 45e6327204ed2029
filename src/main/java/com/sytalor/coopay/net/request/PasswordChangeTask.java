/*
 * Sends a password change as a binary request, off the main thread. runRequest takes the old and
 * new password as its first two parameters and builds a pair request from them. It turns that hex
 * text into bytes and sends it through the shared API, while the loading and result callbacks go
 * to BaseRequestTask.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

public class PasswordChangeTask extends BaseRequestTask{

	public PasswordChangeTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		String oldPassword = (String)params[0];
		String newPassword = (String)params[1];
		String body = RequestFactory.buildPairRequest(oldPassword, newPassword);
		byte[] request = StringUtils.hexToBytes(body);
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(request);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
