/*
 * Sends a request built by buildContactsRequest from one long value and returns the server's
 * ProcessResult as the task result. doInBackground runs runRequest on the background thread, and
 * the constructor only passes the two callbacks to BaseRequestTask.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

public class ContactsQueryTask extends BaseRequestTask{

	public ContactsQueryTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Takes a single Long parameter; a null or missing entry throws before any request is
		// built.
		long timestamp = (Long)params[0];
		String body = RequestFactory.buildContactsRequest(timestamp);
		// The factory output is hex text, and hexToBytes turns it into the raw bytes that
		// sendBinary expects.
		byte[] byteRequest = StringUtils.hexToBytes(body);
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(byteRequest);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
