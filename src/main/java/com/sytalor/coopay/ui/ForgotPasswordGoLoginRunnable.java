/*
 * Posted by ForgotPasswordJsHandler to finish the forgot-password activity on the UI thread and
 * log the request.
 */
package com.sytalor.coopay.ui;

import com.sytalor.util.Logger;

class ForgotPasswordGoLoginRunnable implements Runnable {

	final ForgotPasswordJsHandler handler;

	ForgotPasswordGoLoginRunnable(ForgotPasswordJsHandler h) {
		handler = h;
	}

	@Override
	public void run() {
		handler.activity.finish();
		Logger.debug("js request gotologin..........");
	}

}
