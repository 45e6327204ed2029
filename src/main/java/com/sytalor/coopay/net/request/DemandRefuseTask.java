/*
 * Sends a request built by buildDetailRequest from six typed params and returns the server's
 * ProcessResult as the task result. doInBackground forwards to runRequest on the background
 * thread, and the two callbacks go to BaseRequestTask.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

public class DemandRefuseTask extends BaseRequestTask {

	public DemandRefuseTask(RefreshCallback context,
			ResultCallback response) {
		super(context, response);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Needs six params in this order: Integer, Long, Byte, Byte, String, String. Boxed types
		// must match exactly; an Integer at index 2 throws ClassCastException.
		String request = RequestFactory.buildDetailRequest(
				((Integer) params[0]), ((Long) params[1]),
				((Byte) params[2])
						.byteValue(), ((Byte) params[3]).byteValue(),
				((String) params[4]), (String) params[5]);

		// The two Byte params are unboxed with byteValue, so a null at index 2 or 3 throws
		// NullPointerException before anything is sent.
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
