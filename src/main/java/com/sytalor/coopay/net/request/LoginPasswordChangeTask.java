/*
 * Calls changePwd with three strings and turns the returned MqttLoginResult into a ProcessResult,
 * so it follows the same result path as the other BaseRequestTask subclasses. doInBackground
 * forwards to runRequest on the background thread.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

public class LoginPasswordChangeTask extends BaseRequestTask{

	public LoginPasswordChangeTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Three String params in order: subscriber ID, old password and new password.
		String subsId = (String) params[0];
		String password = (String) params[1];
		String newPassword = (String)params[2];
		MqttLoginResult loginResult = HttpServiceManager.getInstance().getApi().changePwd(subsId, password, newPassword);
		// The login result is wrapped so that callers get a ProcessResult. The full object is kept
		// under the key "mqttLoginResult".
		ProcessResult response = new ProcessResult(loginResult.getResult(), loginResult.getMsgInfo());
		// Readers take the result code and message from the ProcessResult and can fetch the full
		// MqttLoginResult under this key. NotifyHistoryTask stores its result under the same key.
		response.setReturnObject("mqttLoginResult", loginResult);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
