/*
 * Sends a request built by buildQuadRequest from four strings and three boxed byte flags, and
 * returns the server's ProcessResult. doInBackground runs runRequest on the background thread, and
 * the two constructor callbacks are passed to BaseRequestTask unchanged.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

public class CashChargeForOtherTask extends BaseRequestTask {

	public CashChargeForOtherTask(RefreshCallback context,
			ResultCallback response) {
		super(context, response);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Needs seven params: four Strings, then three Bytes. Fewer than seven throws
		// ArrayIndexOutOfBoundsException, and wrong boxed types throw ClassCastException.
		String request = RequestFactory.buildQuadRequest((String) params[0],
				(String) params[1], (String) params[2],
				(String) params[3], (Byte) params[4],
				(Byte) params[5], (Byte) params[6]);

		// The Byte flags are passed boxed, so a null flag is not rejected here. The hex body is
		// turned into bytes for sendBinary.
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
