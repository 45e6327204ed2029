/*
 * Handles a tap in the language list, where the stored id is one less than the position, so
 * position 3 means id 2. Tapping the current language only closes the screen. Any other choice
 * saves the id, resets haveNotified, applies the locale, and finishes with RESULT_OK and
 * isLanguageChanged set to true.
 */
package com.sytalor.coopay.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.sytalor.coopay.LocaleUtils;

class LanguageItemClickListener implements OnItemClickListener {

	final LanguageSwitchActivity activity;
	final SharedPreferences preferences;

	LanguageItemClickListener(LanguageSwitchActivity a, SharedPreferences pref) {
		activity = a;
		preferences = pref;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (activity.selectedIndex + 1 == position) {
			activity.finish();
		} else {
			preferences.edit().putInt("id", position - 1).commit();
			preferences
			.edit()
			.putBoolean("haveNotified", false)
			.commit();
			LocaleUtils.setAppLocale();
			Intent data = new Intent();
			data.putExtra("isLanguageChanged", true);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}

}
