/*
 * A WebChromeClient that holds its ForgotPasswordActivity and overrides no callbacks.
 */
package com.sytalor.coopay.ui;

import android.webkit.WebChromeClient;

class ForgotPasswordChromeClient extends WebChromeClient {

	ForgotPasswordChromeClient(ForgotPasswordActivity a) {
		activity = a;
	}

	final ForgotPasswordActivity activity;
}
