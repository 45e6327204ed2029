/*
 * Keeps an EditText and the stored country code in sync. saveCode writes the field's text to the
 * shared preferences file, and the change listener writes getCode back into the field whenever
 * that key changes. The field is held weakly, so every access first checks that it still exists.
 */
package com.sytalor.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.sytalor.coopay.LocaleUtils;

import java.lang.ref.WeakReference;

public class CountryCodeBinder implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	SharedPreferences prefs;

	Context context;
	WeakReference<EditText> inputRef;

	public CountryCodeBinder(Context ctx, EditText code) {
		context = ctx;
		inputRef = new WeakReference<EditText>(code);

		prefs = context.getSharedPreferences("coobill_client", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public synchronized void saveCode() {
		if (inputRef.get() != null) {
			prefs.edit()
					.putString("countryCode",
							inputRef.get().getText().toString()).commit();
		}
	}

	/**
	 * An empty stored value counts as unset and falls back to a default chosen by the language id.
	 */
	public synchronized String getCode() {
		String country_code = prefs.getString("countryCode", null);
				
				if (country_code != null && !country_code.isEmpty()) {
					return country_code;
				} else {
						if (LocaleUtils.getLanguageId() == 0) {
							return "86";
						} else if (LocaleUtils.getLanguageId() == 3) {
							return "505";
						}
						return "855";
				}
	}

	/**
	 * Nulls prefs, so saveCode and getCode must not run afterwards.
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
		if (key.equalsIgnoreCase("countryCode")) {
			if (inputRef.get() != null) {
				inputRef.get().setText(getCode());
			}
		}
	}
}
