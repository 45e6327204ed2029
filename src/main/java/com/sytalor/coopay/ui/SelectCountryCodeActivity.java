/*
 * Shows the countries stored in the contacts database's t_country table as a list, sorted by the
 * column that matches the current language id. The search box filters the list as the user types.
 * onCreate binds the views, then calls loadCountries to build the cursor-backed adapter, then
 * connects the SearchView so each text change runs that adapter's filter. The adapter owns the
 * query's cursor until onDestroy swaps it out. Taps on list items go to a CountryItemClickListener
 * built with this activity.
 */
package com.sytalor.coopay.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sytalor.coopay.LocaleUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.widget.adapter.CountryCodeAdapter;

public class SelectCountryCodeActivity extends BaseActivity implements
		SearchView.OnQueryTextListener {
	CursorAdapter countryAdapter = null;
	ListView countryListView = null;
	SearchView searchView = null;
	TextView titleText = null;

	/**
	 * Selects every localized name column, the code and both sort keys, aliasing id to _id because
	 * CursorAdapter needs a column with that name. Language ids 0 to 4 each choose a sort column;
	 * for example, id 1 sorts by sort_key_eng. Any other id sorts by country_code instead.
	 * countryListView must already be set, since the adapter is attached to it here.
	 */
	public void loadCountries() {
		String sql = "select id as _id,chinese_name,english_name,"
				+ "khmer_name,espana_name,russian_name,"
				+ "country_code,sort_key_chs,sort_key_eng from t_country";
		switch (LocaleUtils.getLanguageId()) {
		case 0:
			sql += " order by sort_key_chs COLLATE LOCALIZED asc";
			break;
		case 1:
			sql += " order by sort_key_eng COLLATE LOCALIZED asc";
			break;
		case 2:
			sql += " order by khmer_name COLLATE LOCALIZED asc";
			break;
		case 3:
			sql += " order by espana_name COLLATE LOCALIZED asc";
			break;
		case 4:
			sql += " order by russian_name COLLATE LOCALIZED asc";
			break;
		default:
			// The cast makes codes stored as text compare as numbers, so a code such as 86 sorts
			// before 855.
			sql += " order by CAST(`country_code` AS UNSIGNED ) ASC";
			break;
		}
		// The adapter takes over this cursor, and onDestroy releases it through changeCursor.
		Cursor cursor = ContactsDatabase.getInstance().query(sql, null);
		countryAdapter = new CountryCodeAdapter(this, cursor);
		countryListView.setAdapter(countryAdapter);
		countryListView.setOnItemClickListener(new CountryItemClickListener(
				this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_select_countrycode);
		titleText = (TextView) findViewById(R.id.batText);
		titleText.setText(R.string.item_select_country_code);
		countryListView = (ListView) findViewById(R.id.countryListView);
		// Must come after countryListView is looked up, because loadCountries uses it straight
		// away.
		loadCountries();
		countryListView.setTextFilterEnabled(true);

		searchView= (SearchView) findViewById(R.id.searchView);
		searchView.setVisibility(View.VISIBLE);
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(false);
		searchView.setOnSearchClickListener(new SearchOpenListener(this));
		searchView.setOnCloseListener(new SearchCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		if (null != countryAdapter) {
			// CursorAdapter.changeCursor closes the old cursor, so the query's cursor is released
			// along with the screen.
			countryAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// The title is hidden on any text change, including clearing the query, and nothing here
		// shows it again.
		titleText.setVisibility(View.GONE);
		ListAdapter adapter = countryListView.getAdapter();
		if (adapter instanceof Filterable) {
			Filterable filterable = (Filterable) adapter;
			Filter filter = filterable.getFilter();
			// Null and empty text both become an empty constraint, so the filter is never given
			// null.
			if (newText == null || newText.length() == 0) {
				filter.filter("");
			} else {
				filter.filter(newText);
			}
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to the SearchView's default handling, and the submit
		// button is disabled in onCreate.
		return false;
	}
}
