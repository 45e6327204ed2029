/*
 * Watches the currency text and, when it equals an entry of currency_unit_symbols ignoring case,
 * shows the entry at the same index of currency_unit_symbols2 in the unit label. If nothing
 * matches, the label is left unchanged.
 */
package com.sytalor.coopay.ui.fragment;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;

import com.sytalor.coopay.R;

public class ChargingOtherCurrencyWatcher implements TextWatcher {
	final ChargingOtherFragment fragment;
	public ChargingOtherCurrencyWatcher(ChargingOtherFragment fragment) {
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
	public void afterTextChanged(Editable s)
	{
		String[] cs = this.fragment.getResources().getStringArray(R.array.currency_unit_symbols);
		for (int i = 0; i < cs.length; i++) {
			if (cs[i].equalsIgnoreCase(s.toString())) {
				// The one-shot layout listener is added before setText so it catches the layout
				// pass the new label causes and can re-pad the amount field.
				this.fragment.currencyUnitView.getViewTreeObserver().addOnGlobalLayoutListener(new ChargingOtherLayoutListener(this));
				String[] cs2 = this.fragment.getResources().getStringArray(R.array.currency_unit_symbols2);
				// The two arrays are read by the same index, so currency_unit_symbols2 needs an
				// entry at every index of currency_unit_symbols.
				this.fragment.currencyUnitView.setText(cs2[i]);
				break;
			}
		}
	}
}
