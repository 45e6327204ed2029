/*
 * Watches a currency code field and, when its whole text matches a known symbol, shows the paired
 * display symbol in the unit view and schedules the padding adjustment that makes room for it.
 */
package com.sytalor.coopay.ui;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;

import com.sytalor.coopay.R;

public class CurrencyTextWatcher implements TextWatcher {
	
	public CurrencyTextWatcher(DemandActivity a) { activity = a;}

	final DemandActivity activity;
	
	@SuppressLint("NewApi")
	@Override
	public void afterTextChanged(Editable s) {
		/** 转换单位显示 */
		String[] currencies = activity.getResources().getStringArray(R.array.currency_unit_symbols);
		for(int i = 0; i < currencies.length; ++i)
		{
			// Whole-text, case-insensitive match; the same index i picks from
			// currency_unit_symbols2, so both arrays must line up entry for entry. Only the first
			// match applies, and no match leaves the unit view unchanged.
			if(currencies[i].equalsIgnoreCase(s.toString()))
			{
				/** 重新调整输入框的边距（左侧留出货币单位的空隙）*/
				activity.currencyUnitView.getViewTreeObserver().addOnGlobalLayoutListener(new CurrencyLayoutListener(this));
				
				String[] currencies2 = activity.getResources().getStringArray(R.array.currency_unit_symbols2);
				activity.currencyUnitView.setText(currencies2[i]);
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
