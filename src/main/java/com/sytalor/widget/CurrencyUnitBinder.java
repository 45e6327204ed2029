/*
 * Binds a TextView to the stored currency unit. saveUnit stores the view's text, and the listener
 * refreshes the view from getUnit when the currency_unit key changes. A change to countryCode
 * alone does not refresh the view.
 */
package com.sytalor.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.sytalor.coopay.LocaleUtils;

import java.lang.ref.WeakReference;

public class CurrencyUnitBinder implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	SharedPreferences prefs;

	Context context;
	WeakReference<TextView> viewRef;

	public CurrencyUnitBinder(Context ctx, TextView code) {
		context = ctx;
		viewRef = new WeakReference<TextView>(code);

		prefs = context.getSharedPreferences("coobill_client", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public synchronized void saveUnit() {
		if (viewRef.get() != null) {
			prefs.edit()
					.putString("currency_unit",
							viewRef.get().getText().toString()).commit();
		}
	}

	/**
	 * Without a stored unit, derives one from the stored country code, or from the language
	 * default when none is stored. 86 gives CNY, 505 gives NIC, and any other code, such as 855 or
	 * 1, gives KHR.
	 */
	public synchronized String getUnit() {
		String currency_unit = prefs.getString("currency_unit", null);
		
		if (currency_unit != null && !currency_unit.isEmpty()) {
			return  currency_unit;
		} else {
			String country_code = prefs.getString("countryCode", null);
			if(country_code==null || country_code.isEmpty())
			{
				if (LocaleUtils.getLanguageId() == 0) {
					country_code =  "86";
				} else if (LocaleUtils.getLanguageId() == 3) {
					country_code =  "505";
				}else{
					country_code = "855";
				}
			}
			
			if(country_code.equalsIgnoreCase("86")){
				return  "CNY";
			}else if(country_code.equalsIgnoreCase("505")){
				return  "NIC";
			}else{
				return  "KHR";
			}

		}
	}

	/**
	 * Nulls prefs, so no other method may be called afterwards.
	 */
	public synchronized void release() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		prefs = null;
		if (viewRef != null) {
			viewRef.clear();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equalsIgnoreCase("currency_unit")) {
			if (viewRef.get() != null) {
				viewRef.get().setText(getUnit());
			}
		}
	}
}
