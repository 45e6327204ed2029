/*
 * Each instance is bound to one layout and one input field of DemandActivity, so several fields
 * can share one handler while updateCountryCode is told which field changed.
 */
package com.sytalor.coopay.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sytalor.widget.UserInfoLinearLayout;

/**
 * Passes the full text after every edit to updateCountryCode with this watcher's layout and field;
 * the other hooks do nothing.
 */
public class DemandCountryCodeWatcher implements TextWatcher {
	
	/**
	 * The activity is final, while editText, infoLayout and context stay assignable by code in the
	 * same package.
	 */
	public DemandCountryCodeWatcher(DemandActivity a, Context ctx, UserInfoLinearLayout l, EditText t)
	{
		activity = a;
		infoLayout = l;
		editText = t;
		context = ctx;
	}

	final DemandActivity activity;
	EditText editText;
	UserInfoLinearLayout infoLayout;
	Context context;
	
	@Override
	public void afterTextChanged(Editable sequence) {
		// The last argument is always null from this watcher.
		activity.updateCountryCode(sequence.toString(), infoLayout, editText, null);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

}
