/*
 * Narrows a CurrencyAdapter's list by a case-insensitive prefix match on a currency's name or
 * symbol. performFiltering builds the result list, and publishResults then swaps it into the
 * adapter's items.
 */
package com.sytalor.widget.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CurrencyFilter extends Filter {
	final CurrencyAdapter owner;

	CurrencyFilter(CurrencyAdapter adapter) {
		super();
		this.owner = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence filterValue) {
		final List<Map<String, String>> currency = new ArrayList<Map<String, String>>();
		FilterResults results = new FilterResults();

		// backup the list to filter
		if (owner.allItems == null) {
			// The snapshot is taken only on the first call, so later filters start from the full
			// list and not from an already narrowed one.
			owner.allItems = new ArrayList<Map<String, String>>(owner.items);
		}

		// no filter given
		if (filterValue == null || filterValue.toString().isEmpty()) {
			results.values = owner.allItems;
			results.count = owner.allItems.size();
		} // filter it
		else {
			for (Map<String, String> map : owner.allItems) {

				// Both sides are uppercased, so filter "us" matches a unit "USD" or a symbol
				// "US$".
				if (map.get("currency_unit").toString().toUpperCase().startsWith(filterValue.toString().toUpperCase())
						|| map.get("currency_unit_symbols").toString().toUpperCase().startsWith(filterValue.toString().toUpperCase())) {
					currency.add(map);
				}
			}

			results.values = currency;
			results.count = currency.size();

		}

		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence cs, FilterResults results) {
		owner.items = (List<Map<String, String>>) results.values;

		// An empty result invalidates the data set instead of reporting a change.
		if (results.count > 0) {
			owner.notifyDataSetChanged();
		} else {
			owner.notifyDataSetInvalidated();
		}
	}
}
