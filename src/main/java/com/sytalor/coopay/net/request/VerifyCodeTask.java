package com.sytalor.coopay.net.request;

import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

public class VerifyCodeTask extends BaseRequestTask{

	public VerifyCodeTask(RefreshCallback loadingDialog,
			ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// The code comes first and the real name second. Both go straight to fetchDemand, with no
		// hex body.
		String code = (String)params[0];
		String realname = (String)params[1];
		ProcessResult response = HttpServiceManager.getInstance().getApi().fetchDemand(code, realname);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}
