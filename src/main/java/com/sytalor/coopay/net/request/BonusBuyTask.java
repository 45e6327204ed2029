/*
 * Builds a request from three strings and two boxed flags with buildTripleFlagsRequest, sends it
 * as binary and returns the server's ProcessResult as the task result. runRequest runs on the
 * AsyncTask background thread through doInBackground, and the two constructor callbacks go to
 * BaseRequestTask unchanged.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

public class BonusBuyTask extends BaseRequestTask{

	public BonusBuyTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Five params: three Strings, then two Byte flags. The flags stay boxed, so a null flag
		// reaches the factory unchanged.
		String bonus = (String)params[0];
		String amount = (String)params[1];
		String password = (String)params[2];
		Byte type = (Byte)params[3];
		Byte channel = (Byte)params[4];
		
		String body = RequestFactory.buildTripleFlagsRequest(bonus, amount, password, type, channel);
		// The body is hex text and is converted to bytes before sending.
		byte[] request = StringUtils.hexToBytes(body);
		// No status check is made; whatever ProcessResult sendBinary gives back becomes the task
		// result.
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(request);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
