/*
 * Maps the typed currency symbol, matched ignoring case against currency_unit_symbols, to the
 * label at the same index of currency_unit_symbols2 and shows it in the unit view. A one-shot
 * layout listener then re-pads the amount field, and text with no match changes nothing.
 */
package com.sytalor.coopay.ui.fragment;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;

import com.sytalor.coopay.R;

public class ChargingSelfCurrencyWatcher implements TextWatcher {
	final ChargingSelfFragment fragment;
	public ChargingSelfCurrencyWatcher(ChargingSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	@SuppressLint({"NewApi"})
	public void afterTextChanged(Editable s) {
		String[] cs = this.fragment.getResources().getStringArray(R.array.currency_unit_symbols);
		for (int i = 0; i < cs.length; i++) {
			if (cs[i].equalsIgnoreCase(s.toString())) {
				// Registering before setText lets the listener see the layout caused by the new
				// label's width.
				this.fragment.currencyUnitView.getViewTreeObserver().addOnGlobalLayoutListener(new ChargingSelfLayoutListener(this));

				String[] cs2 = this.fragment.getResources().getStringArray(R.array.currency_unit_symbols2);
				// Indexing the second array by i requires both arrays to share length and order.
				this.fragment.currencyUnitView.setText(cs2[i]);
				break;
			}
		}
	}
}
