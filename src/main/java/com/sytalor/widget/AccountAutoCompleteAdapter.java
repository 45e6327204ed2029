/*
 * Feeds an auto-complete field from the contacts table. The filter passes the typed text to
 * runQueryOnBackgroundThread, which builds a LIKE query from the country code field's current text
 * plus that text. Each returned row is then shown and inserted in shortened form.
 * getDisplayAccount produces that form for both the dropdown row and the completed text, so what
 * the user sees and what lands in the field agree.
 */
package com.sytalor.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.TextView;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;

/**
 * Suggests accounts from t_contacts that start with the country code input's text followed by the
 * typed constraint.
 */
public class AccountAutoCompleteAdapter extends CursorAdapter implements
		Filterable {

	/**
	 * Read again on every query, so a change to the country code field takes effect on the next
	 * keystroke without rebuilding the adapter.
	 */
	EditText countryCodeInput;

	public AccountAutoCompleteAdapter(Context context, Cursor c,
			EditText countryCodeInput) {
		super(context, c);
		this.countryCodeInput = countryCodeInput;
	}

	/**
	 * Strips separators and cuts off the prefix found by findMatchingPrefix. When that returns
	 * null, the column value is returned as stored, separators included.
	 */
	public String getDisplayAccount(Cursor cursor) {
		String account = cursor.getString(cursor
				.getColumnIndex("coopay_account"));
		String prefix = StringUtils.findMatchingPrefix(StringUtils
				.stripSeparators(account));
		if (prefix != null) {
			account = StringUtils.stripSeparators(account).substring(
					prefix.length());
		}
		
		return account;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String account = cursor.getString(cursor
				.getColumnIndex("coopay_account"));
		String prefix = StringUtils.findMatchingPrefix(StringUtils
				.stripSeparators(account));
		if (prefix != null) {
			account = StringUtils.stripSeparators(account).substring(
					prefix.length());
		}
		((TextView) view).setText(account);

	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return getDisplayAccount(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final TextView view = (TextView) inflater.inflate(
				R.layout.simple_dropdown_item_1line, parent, false);
		// Only a first value: CursorAdapter calls bindView right after newView, and bindView
		// replaces it with the shortened form.
		view.setText(cursor.getString(cursor.getColumnIndex("coopay_account")));
		return view;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		FilterQueryProvider filter = getFilterQueryProvider();
		if (filter != null) {
			cursor = filter.runQuery(constraint);
		} else {
			if (constraint != null && !constraint.toString().isEmpty()) {
				// 转义单引号，避免输入内容破坏SQL语句
				String accountPrefix = (countryCodeInput.getText().toString()
						+ constraint.toString()).replace("'", "''");
				// The inner select keeps only the highest id per account, so each account is
				// suggested once, with its newest alias. id is renamed _id because CursorAdapter
				// needs that column. With country code 86 and typed text 138, the pattern is
				// '86138%'.
				String sql = "select id as _id,alias,coopay_account from t_contacts where id IN ( select max(id) from t_contacts Group by coopay_account ) and coopay_account like '"
						+ accountPrefix
						+ "%'";
				cursor = ContactsDatabase.getInstance().query(sql,null);
			}
		}
		return cursor;
	}

}
