/*
 * Binds an EditText to its own country code key, kept apart from countryCode so this screen can
 * hold a different code. saveCode stores the field's text under that key, and the listener copies
 * getCode back into the field. Only changes to this key refresh the field.
 */
package com.sytalor.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.sytalor.coopay.LocaleUtils;

import java.lang.ref.WeakReference;

public class DaiFuCountryCodeBinder implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	SharedPreferences prefs;

	Context context;
	WeakReference<EditText> inputRef;

	public DaiFuCountryCodeBinder(Context ctx, EditText code) {
		context = ctx;
		inputRef = new WeakReference<EditText>(code);

		prefs = context.getSharedPreferences("coobill_client", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public synchronized void saveCode() {
		if (inputRef.get() != null) {
			prefs.edit()
					.putString("countryCodeDaiFu",
							inputRef.get().getText().toString()).commit();
		}
	}

	/**
	 * Resolution order is this screen's stored code, then the shared countryCode value, then the
	 * language default. An empty string counts as unset at each step.
	 */
	public synchronized String getCode() {
		String country_code = prefs.getString("countryCodeDaiFu", null);
				
				if (country_code != null && !country_code.isEmpty()) {
					return country_code;
				} else {
					// 如果当前代付界面没有保存过区号，那么抓取当前转账的区号
					String transferCode = prefs.getString("countryCode", null);
					if (transferCode != null && !transferCode.isEmpty()) {
						return transferCode;
					} else {
						if (LocaleUtils.getLanguageId() == 0) {
							return "86";
						} else if (LocaleUtils.getLanguageId() == 3) {
							return "505";
						}
						return "855";
					}
				}
	}

	/**
	 * Nulls prefs, so nothing else may be called afterwards.
	 */
	public synchronized void release() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		prefs = null;
		if (inputRef.get() != null) {
			inputRef.clear();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equalsIgnoreCase("countryCodeDaiFu")) {
			if (inputRef.get() != null) {
				inputRef.get().setText(getCode());
			}
		}
	}
}
