/*
 * Holds a currency row's name and code views, plus its adapter.
 */
package com.sytalor.widget.adapter;

import android.widget.TextView;

class CurrencyViewHolder {
	TextView name;
	TextView code;
	final CurrencyAdapter owner;
	CurrencyViewHolder(CurrencyAdapter adapter) {
		this.owner = adapter;
	}
}
