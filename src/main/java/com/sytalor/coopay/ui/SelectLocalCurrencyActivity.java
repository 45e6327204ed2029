/*
 * Lists currency units paired with their symbols and returns the symbol the user taps. setupList
 * builds a list of maps from two string arrays and hands it to a CurrencyAdapter. The SearchView
 * then runs that adapter's filter on every text change. A tap ends the activity with RESULT_OK and
 * the row's symbol text in the "currency_unit_symbols" extra.
 */
package com.sytalor.coopay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.widget.adapter.CurrencyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLocalCurrencyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
	ListView currencyListView = null;
	SearchView searchView = null;
	TextView titleText = null;

	private void setupList() {
		CurrencyAdapter simpleAdapter = new CurrencyAdapter(this,
				buildCurrencyList());
		currencyListView.setAdapter(simpleAdapter);
		currencyListView.setOnItemClickListener(this);
	}

	/**
	 * Pairs the two resource arrays by index: element i of each becomes one map, keyed
	 * "currency_unit" and "currency_unit_symbols". If the arrays differ in length it returns null
	 * instead of a partial list, and that null is passed to the adapter.
	 */
	private List<Map<String, String>> buildCurrencyList() {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		String[] unit = getResources().getStringArray(R.array.currency_unit);
		String[] unitSymbols = getResources().getStringArray(
				R.array.currency_unit_symbols);
		if (unit.length != unitSymbols.length) {
			dataList = null;
		} else {
			// i <= length - 1 visits each index once, the same as i < length. Empty arrays give an
			// empty list.
			for (int i = 0; i <= unit.length - 1; i++) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("currency_unit", unit[i]);
				item.put("currency_unit_symbols", unitSymbols[i]);
				dataList.add(item);
			}
		}
		return dataList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_select_localcurrency);
		titleText = (TextView) findViewById(R.id.batText);
		titleText.setText(R.string.item_select_local_currency);
		currencyListView = (ListView) findViewById(R.id.currencyListView);
		// Needs currencyListView to have been found already.
		setupList();
		currencyListView.setTextFilterEnabled(true);

		searchView= (SearchView) findViewById(R.id.searchView);
		searchView.setVisibility(View.VISIBLE);
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(false);
		searchView.setOnSearchClickListener(new CurrencySearchOpenListener(this));
		searchView.setOnCloseListener(new CurrencySearchCloseListener(this));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		TextView codeView = (TextView) view.findViewById(R.id.currencyCode);
		result.putExtra("currency_unit_symbols",codeView.getText().toString());
		setResult(RESULT_OK, result);
		this.finish();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		titleText.setVisibility(View.GONE);
		// The cast result is held as a Filterable, so the instanceof check below only rules out a
		// null adapter.
		Filterable adapter = (CurrencyAdapter) currencyListView.getAdapter();
		if (adapter instanceof Filterable) {
			Filter filter = adapter.getFilter();
			// Null and empty text both reach the filter as an empty constraint.
			if (newText == null || newText.length() == 0) {
				filter.filter("");
			} else {
				filter.filter(newText);
			}
		}
		// Returning true marks the text change as handled.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
}
