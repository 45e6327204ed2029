package com.sytalor.coopay.net.request;

import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

/**
 * Sends an account-bind request built from eight positional parameters and returns the server's
 * ProcessResult.
 */
public class AccountBindTask extends BaseRequestTask{

	public AccountBindTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// params must hold eight entries in this order: five Strings, then three Bytes; a wrong
		// type throws ClassCastException on the background thread.
		String refno = (String)params[0];
		String id = (String)params[1];
		String noob = (String)params[2];
		String message = (String)params[3];
		String payee = (String)params[4];
		Byte option = (Byte)params[5];
		Byte mode = (Byte)params[6];
		Byte prompt = (Byte)params[7];
		
		String body = RequestFactory.buildQuintRequest(refno,id, noob, message, payee, option, mode, prompt);
		// The factory returns hex text, which is converted to raw bytes for sendBinary.
		byte[] request = StringUtils.hexToBytes(body);
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(request);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
