/*
 * Inflates local_currency_button into itself and exposes its currencyShortening TextView for
 * reading and writing the currency label.
 */
package com.sytalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.coopay.R;

public class LocalCurrencyView extends RelativeLayout {

	private TextView currencyView = null;

	public LocalCurrencyView(Context context) {
		this(context, null);
	}

	public LocalCurrencyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocalCurrencyView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.local_currency_button, this, true);
		currencyView = (TextView) view
				.findViewById(R.id.currencyShortening);
	}

	public TextView getCurrencyView() {
		return currencyView;
	}

	/**
	 * Returns null, not an empty string, when the layout has no currencyShortening view, so
	 * callers must check for null.
	 */
	public String getText() {
		String text = null;
		if (currencyView != null) {
			text = currencyView.getText().toString();
		}
		return text;
	}

	/**
	 * Does nothing when the view is missing.
	 */
	public void setText(String text) {
		if (currencyView != null) {
			currencyView.setText(text);
		}
	}
}
