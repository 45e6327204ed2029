/*
 * Bridge handler for ForgotPasswordActivity: it replies to the page, then hands the rest to
 * JsFinishRunnable on the UI thread.
 */
package com.sytalor.coopay.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

class JsFinishHandler implements BridgeHandler {

	JsFinishHandler(ForgotPasswordActivity a) {
		activity = a;
	}

	final ForgotPasswordActivity activity;

	@Override
	public void handler(String data, CallBackFunction function) {
		// 前端通知操作完成
		function.onCallBack("finished success");
		// The bridge is answered first; follow-up work is posted to the UI thread.
		activity.runOnUiThread(new JsFinishRunnable(this));
	}
}
