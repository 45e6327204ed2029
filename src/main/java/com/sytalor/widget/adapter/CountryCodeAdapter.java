package com.sytalor.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.LocaleUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;

/**
 * Cursor-backed country list. Rows must carry country_code, english_name and each per-language
 * name column read below. newView and bindView fill the same fields so fresh and recycled rows
 * look the same.
 */
public class CountryCodeAdapter extends CursorAdapter implements Filterable {
	public CountryCodeAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	/**
	 * getColumnIndex returns -1 when the column is absent, so the cursor must include
	 * country_code.
	 */
	public String getCountryCode(Cursor cursor) {
		int countryCodeIndex = cursor.getColumnIndex("country_code");
		return cursor.getString(countryCodeIndex);
	}

	
	/**
	 * Bind an existing view to the data pointed to by cursor<br>
	 * [Implementing method of the CursorAdapter]
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// get individual items of interest
		TextView countryName = (TextView) view.findViewById(R.id.countryName);
		TextView countryCode = (TextView) view.findViewById(R.id.countryCode);
		ImageView flagImageView = (ImageView) view.findViewById(R.id.country_image);
		// set up the flag image
		String name = cursor.getString(cursor.getColumnIndex("english_name")).trim().toLowerCase();
		// The drawable name comes from the English name plus the code. For example, " Costa Rica "
		// with code 506 becomes costa_rica_506.
		name= name.replace(" ", "_");		
		name= name.replace("-", "_");
		name= name.replace(".", "");
		String code = cursor.getString(cursor.getColumnIndex("country_code"));
		name+= "_"+code;
		// getIdentifier returns 0 when no drawable has that name; those rows show no_flags.
		int resId = CooBillApplication.getInstance().getResources().getIdentifier(name, "drawable", CooBillApplication.getInstance().getPackageName());
		if(resId != 0){
			flagImageView.setImageResource(resId);
		} else {
			flagImageView.setImageResource(R.drawable.no_flags);
		}
		// pick the country name column for the current language
		String nameColumn;
		// Language ids 0, 2, 3 and 4 use their own name column. Id 1 and any other id show the
		// English name.
		if (LocaleUtils.getLanguageId() == 0) {
			nameColumn = "chinese_name";
		}else if(LocaleUtils.getLanguageId() == 2){
			nameColumn = "khmer_name";
		}else if(LocaleUtils.getLanguageId() == 3){
			nameColumn = "espana_name";
		}else if(LocaleUtils.getLanguageId() == 4){
			nameColumn = "russian_name";
		}else{
			nameColumn = "english_name";
		}
		countryName.setText(cursor.getString(cursor.getColumnIndex(nameColumn)));
		// display the country code
		countryCode.setText(cursor.getString(cursor.getColumnIndex("country_code")));
	}

	/**
	 * Convert the row data pointed to by the cursor to string representation
	 * [Implementing method of the CursorAdapter]
	 */
	@Override
	public CharSequence convertToString(Cursor cursor) {
		// The framework uses this string as the text for a chosen row, so picking an entry yields
		// its country code rather than its name.
		return getCountryCode(cursor);
	}

	/**
	 * This is called when a new view is being made
	 * [Implementing method of the CursorAdapter]
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The list attaches the row itself, hence false. The layout root must be a RelativeLayout
		// or the cast fails.
		RelativeLayout view = (RelativeLayout) inflater.inflate( R.layout.countrycode_listitem, parent, false);
		
		// get individual items of interest
		TextView countryName = (TextView) view.findViewById(R.id.countryName);
		TextView countryCode = (TextView) view.findViewById(R.id.countryCode);
		ImageView flagImageView = (ImageView) view.findViewById(R.id.country_image);
		// set up the flag image
		String name = cursor.getString(cursor.getColumnIndex("english_name")).trim().toLowerCase();
		// This is the same flag and name logic as bindView; a change in one must be made in the
		// other.
		name= name.replace(" ", "_");		
		name= name.replace("-", "_");
		name= name.replace(".", "");
		String code = cursor.getString(cursor.getColumnIndex("country_code"));
		name+= "_"+code;
		int resId = CooBillApplication.getInstance().getResources().getIdentifier(name, "drawable", CooBillApplication.getInstance().getPackageName());
		if(resId != 0){
			flagImageView.setImageResource(resId);
		} else {
			flagImageView.setImageResource(R.drawable.no_flags);
		}
		// pick the country name column for the current language
		String nameColumn;
		if (LocaleUtils.getLanguageId() == 0) {
			nameColumn = "chinese_name";
		}else if(LocaleUtils.getLanguageId() == 2){
			nameColumn = "khmer_name";
		}else if(LocaleUtils.getLanguageId() == 3){
			nameColumn = "espana_name";
		}else if(LocaleUtils.getLanguageId() == 4){
			nameColumn = "russian_name";
		}else{
			nameColumn = "english_name";
		}
		countryName.setText(cursor.getString(cursor.getColumnIndex(nameColumn)));
		// display the country code
		countryCode.setText(cursor.getString(cursor.getColumnIndex("country_code")));
		return view; // Return the view inflated
	}

	/**
	 * Run query with the constraint and return a new Cursor
	 * 
	 * @return the new cursor for auto-complete search results
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// When a FilterQueryProvider is set, it alone decides the result. Otherwise a null
		// constraint yields a null cursor.
		Cursor c = null;
		FilterQueryProvider f = getFilterQueryProvider();
		if (f != null) {
			// if a database query-provider is used
			c = f.runQuery(constraint);
		} else {
			if (constraint == null) {
				c = null;
			} else { // query database
				String orderList;
				// Sort order follows the display language; any other id sorts numerically by
				// dialling code.
				switch (LocaleUtils.getLanguageId()) {
				case 0:
					orderList = " order by sort_key_chs COLLATE LOCALIZED asc";
					break;
				case 1:
					orderList = " order by sort_key_eng COLLATE LOCALIZED asc";
					break;
				case 2:
					orderList = " order by khmer_name COLLATE LOCALIZED asc";
					break;
				case 3:
					orderList = " order by espana_name COLLATE LOCALIZED asc";
					break;
				case 4:
					orderList = " order by russian_name COLLATE LOCALIZED asc";
					break;
				default:
					orderList = " order by CAST(`country_code` AS UNSIGNED ) ASC";
					break;
				}
				// quotes are doubled so the constraint stays inside the SQL string literal
				String escaped = constraint.toString().replace("'", "''");
				// CursorAdapter needs an _id column, hence the alias. The constraint may match
				// anywhere in the code or in any name column. An empty constraint gives '%%',
				// which matches any non-null value.
				String sql = "select id as _id,chinese_name,english_name,khmer_name,espana_name,russian_name,country_code,sort_key_chs,sort_key_eng from t_country"
						+ " where "
						+ "country_code like '%"+ escaped+"%'"
						+" or chinese_name like '%"+escaped+"%'"
						+" or english_name like '%"+escaped+"%'"
						+" or espana_name like '%"+escaped+"%'"
						+" or khmer_name like '%"+escaped+"%'"
						+" or russian_name like '%"+escaped+"%'"+orderList;
				c = ContactsDatabase.getInstance().query(sql, null);
			}
		}
		return c;
	}

}
