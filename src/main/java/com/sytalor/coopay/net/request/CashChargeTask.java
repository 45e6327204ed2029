/*
 * Sends a request built by buildPairFlagsRequest from two strings and two boxed byte flags, and
 * returns the reply as the task result. doInBackground forwards to runRequest, and the callbacks
 * go to BaseRequestTask.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

public class CashChargeTask extends BaseRequestTask {

	public CashChargeTask(RefreshCallback context,
			ResultCallback response) {
		super(context, response);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Needs two Strings, then two Bytes. An Integer where a Byte is expected throws
		// ClassCastException, so cast literals, e.g. (byte) 1.
		String request = RequestFactory.buildPairFlagsRequest((String) params[0],
				(String) params[1], (Byte) params[2],
				(Byte) params[3]);

		// sendBinary takes raw bytes, so the factory's hex text is converted first; the reply is
		// not inspected.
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
