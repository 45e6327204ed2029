/*
 * Bridge handler for the forgot-password page. Whatever message arrives, it answers "gotologin"
 * and posts ForgotPasswordGoLoginRunnable so the activity finishes on the UI thread.
 */
package com.sytalor.coopay.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

class ForgotPasswordJsHandler implements BridgeHandler {

	final ForgotPasswordActivity activity;

	ForgotPasswordJsHandler(ForgotPasswordActivity a) {
		this.activity = a;
	}

	@Override
	public void handler(String msg, CallBackFunction fun) {
		fun.onCallBack(
				"gotologin");
		activity.runOnUiThread(new ForgotPasswordGoLoginRunnable(this));
	}

}
