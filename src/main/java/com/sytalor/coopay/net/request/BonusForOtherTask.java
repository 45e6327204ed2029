/*
 * Sends one request built by buildQuintRequest from five strings and three boxed byte flags, then
 * returns the server reply as the task result. doInBackground forwards to runRequest on the
 * background thread, and the callbacks given to the constructor go to BaseRequestTask.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

/**
 * Buys bonus for another user with a request built from eight positional parameters and returns the server's
 * ProcessResult.
 */
public class BonusForOtherTask extends BaseRequestTask{

	public BonusForOtherTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// params must hold eight entries in this order: five Strings, then three Bytes; a wrong
		// type throws ClassCastException on the background thread.
		String account = (String)params[0];
		String userName = (String)params[1];
		String bonus = (String)params[2];
		String amount = (String)params[3];
		String password = (String)params[4];
		Byte type = (Byte)params[5];
		Byte channel = (Byte)params[6];
		// The Byte values stay boxed, so a null flag reaches the factory rather than failing here.
		Byte command = (Byte)params[7];
		
		String body = RequestFactory.buildQuintRequest(account,userName, bonus, amount, password, type, channel, command);
		// The factory returns hex text, which is converted to raw bytes for sendBinary.
		byte[] request = StringUtils.hexToBytes(body);
		// No status check is made; any ProcessResult, success or failure, is returned.
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(request);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
