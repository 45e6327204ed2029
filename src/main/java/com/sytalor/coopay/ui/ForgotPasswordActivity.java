/*
 * Hosts a password-recovery web page in a BridgeWebView and lets the page call back into the app.
 * onCreate picks the URL, which is a resource default unless an extra overrides it, and appends
 * countryCode, phoneNo and lang query parameters. It then loads the page and registers "finish"
 * and "gotologin" handlers for JavaScript calls. onDestroy tears the web view down.
 */
package com.sytalor.coopay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.sytalor.coopay.LocaleUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.ui.base.BaseActivity;

public class ForgotPasswordActivity extends BaseActivity {
	private BridgeWebView webView = null;
	private String findPasswordUrl = null;
	private String countryCode = "";
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_forgot_pwd);

		// The resource URL is the default; a findPasswordUrl extra replaces it.
		findPasswordUrl = getString(R.string.forgetPasswordUrl);
		// Errors while reading the extras are swallowed, which leaves the defaults in place.
		try {
			Intent intent = getIntent();
			if (intent.getStringExtra("findPasswordUrl") != null)
				findPasswordUrl = intent.getStringExtra("findPasswordUrl");
			if (intent.getStringExtra("countryCode") != null)
				countryCode = intent.getStringExtra("countryCode");
			// phoneNumber is taken as given and may be null; it is used only when countryCode is
			// non-empty.
			phoneNumber = intent.getStringExtra("phoneNumber");
		} catch (Exception e) {
		}

		LinearLayout webViewFather = (LinearLayout) this
				.findViewById(R.id.webViewFather);
		// The web view is created in code and added to fill this container.
		webView = new BridgeWebView(this);
		webViewFather.addView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebChromeClient(new ForgotPasswordChromeClient(this));

		// With countryCode "86" and phoneNumber "123" the query becomes
		// "?countryCode=86&phoneNo=123" and lang is joined with "&". With no country code, lang
		// starts the query with "?".
		String str = countryCode.isEmpty() ? "" : "?countryCode="
				+ countryCode + "&" + "phoneNo=" + phoneNumber;
		String url = findPasswordUrl + str;
		String locale = LocaleUtils.getLanguageTag();
		url += countryCode.isEmpty() ? "?" : "&";
		url += "lang=" + locale;

		webView.loadUrl(url);
		// The page can invoke these handlers by name.
		webView.registerHandler("finish", new JsFinishHandler(this));
		webView.registerHandler("gotologin", new ForgotPasswordJsHandler(this));
	}

	@Override
	protected void onDestroy() {
		// Children and the drawing cache are released before destroy. The field is cleared so that
		// a repeat call skips this block.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroyDrawingCache();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
