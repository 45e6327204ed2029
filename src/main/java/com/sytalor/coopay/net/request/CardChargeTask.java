/*
 * Sends a request built by buildCardRequest from one string and returns the reply as the task
 * result. Both callbacks go to BaseRequestTask, and doInBackground only forwards to runRequest.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

public class CardChargeTask extends BaseRequestTask {

	public CardChargeTask(RefreshCallback context,
			ResultCallback response) {
		super(context, response);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Only params[0] is read, and it must be a String. Extra params are ignored; no params at
		// all throws ArrayIndexOutOfBoundsException.
		String request = RequestFactory.buildCardRequest((String) params[0]);

		// The factory's hex text becomes raw bytes for sendBinary, and the reply is returned
		// without checking its status.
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
