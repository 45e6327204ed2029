/*
 * Sends a request built by buildTripleRequest from three strings and returns the server's
 * ProcessResult as the task result. The constructor's context and response callbacks go straight
 * to BaseRequestTask, and doInBackground simply calls runRequest on the background thread.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

public class CardChargeForOtherTask extends BaseRequestTask {

	public CardChargeForOtherTask(RefreshCallback context,
			ResultCallback response) {
		super(context, response);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Needs three String params in order. Fewer than three throws
		// ArrayIndexOutOfBoundsException; a non-String throws ClassCastException.
		String request = RequestFactory.buildTripleRequest((String) params[0],
				(String) params[1], (String) params[2]);

		// The hex text from the factory is converted to bytes because sendBinary takes raw bytes.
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
