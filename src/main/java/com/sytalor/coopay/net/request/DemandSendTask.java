/*
 * Sends a request built by buildPairTypeRequest from two strings and a fixed type byte, and
 * returns the server's ProcessResult as the task result. Unlike in AckTask, an extra param cannot
 * override the type, and doInBackground forwards to runRequest.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

/**
 * Sends a two-String request with the type fixed at 3.
 */
public class DemandSendTask extends BaseRequestTask {

	public DemandSendTask(RefreshCallback context,
			ResultCallback response) {
		super(context, response);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// params[0] and params[1] must be Strings; fewer than two throws
		// ArrayIndexOutOfBoundsException.
		String request = RequestFactory.buildPairTypeRequest((String) params[0],
				(String) params[1], (byte) 3);

		// The hex body is converted to bytes for sendBinary, and the reply is returned unchecked.
		return HttpServiceManager
				.getInstance()
				.getApi()
				.sendBinary(StringUtils.hexToBytes(request));
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
