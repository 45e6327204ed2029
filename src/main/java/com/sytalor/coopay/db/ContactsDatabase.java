/*
 * Keeps a local SQLite database with a contacts table and a country-code table, opened through one
 * lazily created helper. saveContact looks for a row with the same account and tag, then either
 * updates it or inserts a new one; both paths store a pinyin sort key and the current time. The
 * country table is filled from an XML asset when it is created and is refreshed or patched during
 * upgrades. onUpgrade moves the stored version forward one step at a time, and any version it
 * cannot reach ends with both tables dropped and rebuilt. copyDatabaseFile can seed the file from
 * a bundled resource before the helper first opens it.
 */
package com.sytalor.coopay.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytalor.util.Logger;
import com.sytalor.country.CountryInfo;
import com.sytalor.country.CountryXmlParser;
import com.sytalor.format.PinyinUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactsDatabase extends SQLiteOpenHelper {

	private static final String CONTACTS_TABLE = "t_contacts";
	private static final String COUNTRY_TABLE = "t_country";

	private static final String CONTACTS_DB_NAME = "ComContacts.db";
	/**
	 * Must match the last step in onUpgrade, which is 7; raising it without adding a step makes
	 * upgrades from 3 or later drop and rebuild both tables.
	 */
	private static final int DATABASE_VERSION = 7;

	private static ContactsDatabase instance = null;
	/**
	 * sort_key is ordered with Android's PHONEBOOK collation; a contact is found by coopay_account
	 * together with tag, but the schema does not make that pair unique.
	 */
	private static final String CREATE_CONTACTS_TABLE = "CREATE TABLE "
			+ CONTACTS_TABLE
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT, real_name TEXT, "
			+ "coopay_account TEXT, tag INTEGER, alternation_time LONG, sort_key TEXT COLLATE PHONEBOOK);";

	/**
	 * country_code is not declared unique, so each update keyed on it changes every row that
	 * shares the code.
	 */
	private static final String CREATE_COUNTRY_TABLE = "CREATE TABLE "
			+ COUNTRY_TABLE
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, chinese_name TEXT, english_name TEXT, "
			+ "khmer_name TEXT, espana_name TEXT, russian_name TEXT, country_code TEXT, "
			+ "sort_key_eng TEXT, sort_key_chs TEXT );";

	public ContactsDatabase(Context context) {
		super(context, CONTACTS_DB_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper;
	 * CooBillApplication.getInstance() must already return the application when this first runs.
	 */
	public static synchronized ContactsDatabase getInstance() {
		if (instance == null) {
			instance = new ContactsDatabase(CooBillApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Copies the bundled raw database to the app's database path only when no file exists there
	 * yet, so it must run before the helper first opens the database; errors are only logged.
	 */
	public static void copyDatabaseFile(Context context) {

		File dbFile = context.getDatabasePath(CONTACTS_DB_NAME);
		try {
			String dbFileStr = dbFile.getAbsolutePath();
			if (!dbFile.exists()) {
				File parentFile = dbFile.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				// The empty file is created before the copy, so if the copy then throws, the file
				// remains and later calls skip the copy.
				dbFile.createNewFile();
				
				try (InputStream is = context.getResources().openRawResource(R.raw.comcontacts);
						FileOutputStream fos = new FileOutputStream(dbFileStr)) {
					byte[] buffer = new byte[8192];
					int count = 0;

					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				}
			}

		} catch (Exception e) {

			Logger.log("copy db file error." + e);
		}

	}

	/**
	 * CREATE TABLE throws if either table already exists, so callers such as migrateTable must
	 * make sure neither name is taken.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_COUNTRY_TABLE);
		db.execSQL(CREATE_CONTACTS_TABLE);

		insertCountries(db);
	}

	/**
	 * Renames the table, recreates it through onCreate, copies the listed columns back, and drops
	 * the copy. All of this runs in one transaction. Every listed column must exist in both the
	 * old and new schema. Any exception rolls the transaction back and is thrown on, so the upgrade
	 * fails and keeps the old version instead of going on with the old table.
	 */
	protected void migrateTable(SQLiteDatabase db, String table, String columns) {

		try {
			// For t_contacts the copy is named t_contacts_temp.
			String tmpTable = table + "_temp";
			db.beginTransaction();

			db.execSQL("ALTER TABLE " + table + " RENAME TO " + tmpTable);

			// This also creates and fills the country table, and insertCountries opens a nested
			// transaction; if that nested one fails, Android rolls back this outer transaction too
			// when it ends.
			onCreate(db);

			// Columns are copied by name, so their order in the new table does not matter; the
			// list onUpgrade passes leaves out id, so copied rows get new ids.
			db.execSQL("INSERT INTO " + table + " (" + columns + ")  SELECT "
					+ columns + " FROM " + tmpTable);

			db.execSQL("DROP TABLE IF EXISTS " + tmpTable);

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Sets alternation_time to now and sort_key to pinyin(alias) followed by pinyin(real_name),
	 * then updates the rows that match both coopay_account and tag. The caller's ContentValues is
	 * changed in place, and it must hold both key fields.
	 */
	public void updateContact(ContentValues values) {

		SQLiteDatabase db = this.getWritableDatabase();
		String alias = (String) values.get("alias");
		String realName = (String) values.get("real_name");

		values.put("alternation_time",
				System.currentTimeMillis());
		String pyAlias = PinyinUtils.toPinyin(alias);
		String pyRealName = PinyinUtils.toPinyin(realName);

		String sortKey = pyAlias + pyRealName;
		values.put("sort_key", sortKey);

		db.update(CONTACTS_TABLE, values, "coopay_account = ? and tag = ?", new String[] {
				values.getAsString("coopay_account"),
				values.getAsString("tag") });
	}
	
	/**
	 * Overwrites the name columns of existing country rows from the XML asset, matched on
	 * country_code; codes with no row are not inserted and sort keys stay as they are. A failure
	 * is printed, the whole batch rolls back, and nothing is thrown.
	 */
	public void updateCountries(SQLiteDatabase db) {

		ArrayList<ContentValues> values = readCountryCodes();

		try {
			db.beginTransaction();

			for (ContentValues value : values) {
				db.update(
						COUNTRY_TABLE,
						value,
						"country_code = ?",
						new String[] { value
								.getAsString("country_code") });
			}
			db.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Builds one ContentValues per country parsed from countrycode.xml. If the asset fails to
	 * open, stream stays null and is still passed to the parser; an exception while parsing is
	 * printed, and the rows gathered so far are returned, so the list may be partial or empty.
	 */
	private ArrayList<ContentValues> readCountryCodes() {
		ArrayList<ContentValues> result = new ArrayList<ContentValues>();

		AssetManager am = CooBillApplication.getInstance().getResources().getAssets();
		InputStream stream = null;
		try {
			stream = am.open("countrycode.xml");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			for (CountryInfo countryInfo : CountryXmlParser.parse(stream)) {
				ContentValues values = new ContentValues();
				values.put("country_code",
						countryInfo.getCountryCode());
				values.put("chinese_name",
						countryInfo.getChineseName());
				values.put("english_name",
						countryInfo.getEnglishName());
				values.put("khmer_name",
						countryInfo.getKhmerName());
				values.put("espana_name",
						countryInfo.getSpanishName());
				values.put("russian_name",
						countryInfo.getRussianName());

				result.add(values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Closed here rather than in a finally block; both catch blocks above swallow their
		// exceptions, so this runs after them as well.
		if (null != stream) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Adds sort_key_chs as the pinyin of the Chinese name and sort_key_eng as the unchanged
	 * English name, then inserts all rows in one transaction. A failure rolls back every insert
	 * and is only printed, so the country table can end up empty and the caller is not told.
	 */
	public void insertCountries(SQLiteDatabase db) {

		ArrayList<ContentValues> values = readCountryCodes();

		try {
			db.beginTransaction();

			for (ContentValues value : values) {
				
				String chineseName = (String) value
						.get("chinese_name");
				String englishName = (String) value
						.get("english_name");
				
				value.put("sort_key_chs",
						PinyinUtils.toPinyin(chineseName));			
				value.put("sort_key_eng", englishName);
				db.insert(COUNTRY_TABLE, null, value);
			}
			db.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Removes every row for the account whatever its tag, unlike updateContact, which also matches
	 * on tag.
	 */
	public void deleteContact(ContentValues values) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(CONTACTS_TABLE, "coopay_account=?",
				new String[] { values.getAsString("coopay_account") });

	}

	/**
	 * Deletes every row of the named table but keeps the table itself; the name goes into the SQL
	 * exactly as given.
	 */
	public void clearTable(String tableName) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tableName, null, null);
	}

	/**
	 * Updates or inserts by coopay_account and tag, and a new row gets the same sort key rule as
	 * updateContact. tag must be present, because getAsInteger returns null for a missing key and
	 * unboxing that null into an int throws NullPointerException.
	 */
	public void saveContact(ContentValues values) {

		String coopayAccount = values.getAsString("coopay_account");
		int tag = values.getAsInteger("tag");
		values.put("alternation_time",
				System.currentTimeMillis());

		// tag is an int, so it is joined straight into the SQL and only the account is bound;
		// String.valueOf turns a missing account into the text null.
		String queryContacts = "select * from " + CONTACTS_TABLE + " where "
				+ "coopay_account = ? "
				+ "and tag =  " + tag;

		Cursor cursor = this.query(queryContacts, new String[] { String.valueOf(coopayAccount) });

		// updateContact sets alternation_time again, replacing the value stored above.
		if (null != cursor && cursor.getCount() > 0) {
			updateContact(values);
		} else {

			SQLiteDatabase db = this.getWritableDatabase();

			String alias = (String) values.get("alias");
			String realName = (String) values.get("real_name");
			String pyAlias = PinyinUtils.toPinyin(alias);
			String pyRealName = PinyinUtils.toPinyin(realName);
			String sortKey = pyAlias + pyRealName;
			values.put("sort_key", sortKey);

			db.insert(CONTACTS_TABLE, null, values);

		}

		if (null != cursor) {
			cursor.close();
		}

	}

	/**
	 * Runs raw SQL on the readable database; the caller owns the returned Cursor and must close
	 * it.
	 */
	public Cursor query(String sql, String[] selectArgs) {
		SQLiteDatabase db = this.getReadableDatabase();

		return db.rawQuery(sql, selectArgs);
	}

	/**
	 * Each step raises oldVersion so the later checks run in order within the same call. For
	 * example, 4 runs steps 4, 5 and 6 and ends at 7, which equals newVersion, so nothing is
	 * dropped. Versions 1 and 2 jump straight to newVersion.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (1 == oldVersion) {
			migrateTable(db, CONTACTS_TABLE,
					"real_name, alias, coopay_account, tag, alternation_time, sort_key");

			// Every migrated contact gets the upgrade time as its alternation_time.
			db.execSQL("update " + CONTACTS_TABLE + " set "
					+ "alternation_time = "
					+ System.currentTimeMillis());

			// migrateTable's onCreate has built the country table too, so steps 2–6 are not needed.
			oldVersion = newVersion;
		}

		if (2 == oldVersion) {
			// Throws if the country table already exists, because nothing here catches the error.
			db.execSQL(CREATE_COUNTRY_TABLE);
			insertCountries(db);
			oldVersion = newVersion;
		}

		if (3 == oldVersion) {
			// Contacts stored at this version are discarded, not migrated.
			db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE);
			db.execSQL(CREATE_CONTACTS_TABLE);
			oldVersion = 4;
		}
		
		if (4 == oldVersion) {			
			// The two columns must exist before updateCountries writes them.
			db.execSQL("ALTER TABLE " + COUNTRY_TABLE + " ADD espana_name TEXT ");
			db.execSQL("ALTER TABLE " + COUNTRY_TABLE + " ADD russian_name TEXT ");
			updateCountries(db);
			oldVersion = 5;
		}
		
		if (5 == oldVersion) {
			ContentValues value = new ContentValues();
			// Only espana_name changes, since country_code is written back with its own value and
			// also used as the match.
			value.put("country_code", "855");
			value.put("espana_name", "Comboya");
			db.update(COUNTRY_TABLE, value,
					"country_code = ?",
					new String[] { value.getAsString("country_code") });
			oldVersion = 6;
		}
		
		if (6 == oldVersion) {	
			ContentValues value;
						
			// Each block below sets russian_name for the rows with one country_code.
			value = new ContentValues();
			value.put("country_code", "971");
			value.put("russian_name", "Объединенные Арабские Эмираты");
			db.update(COUNTRY_TABLE, value,
					"country_code = ?",
					new String[] { value.getAsString("country_code") });
			
			value = new ContentValues();
			value.put("country_code", "684");
			value.put("russian_name", "Восточное Самоа");
			db.update(COUNTRY_TABLE, value,
					"country_code = ?",
					new String[] { value.getAsString("country_code") });
			
			value = new ContentValues();
			value.put("country_code", "886");
			value.put("russian_name", "Тайвань");
			db.update(COUNTRY_TABLE, value,
					"country_code = ?",
					new String[] { value.getAsString("country_code") });
			
			value = new ContentValues();
			value.put("country_code", "599");
			value.put("russian_name", "Нидерландские Антильские острова");
			db.update(COUNTRY_TABLE, value,
					"country_code = ?",
					new String[] { value.getAsString("country_code") });
			
			
			value = new ContentValues();
			value.put("country_code", "1670");
			value.put("russian_name", "Марианские острова");
			db.update(COUNTRY_TABLE, value,
					"country_code = ?",
					new String[] { value.getAsString("country_code") });
			
			
			// The match also uses english_name, so among the rows sharing this code only the one
			// with this English name changes.
			value = new ContentValues();
			value.put("country_code", "1809");
			value.put("russian_name", "Тринидад и Тобаго");
			value.put("english_name", "Trinidad and Tobago");
			db.update(COUNTRY_TABLE, value,
					"country_code = ? and english_name = ? ",
					new String[] { value.getAsString("country_code"),
					value.getAsString("english_name")});
			
			value = new ContentValues();
			value.put("country_code", "998");
			value.put("english_name", "Uzbekistan");
			// The where clause finds the row with code 233 and english_name Uzbekistan, and that
			// row's country_code becomes 998.
			db.update(COUNTRY_TABLE, value,
					"country_code = ? and english_name = ? ",
					new String[] { "233",
					value.getAsString("english_name")});
						
			oldVersion = 7;
		}
		
		// Reached only when no chain of steps ends at newVersion, for example an upgrade from 3 or
		// later once newVersion is above 7; all contacts and countries are then discarded and
		// rebuilt.
		if (oldVersion != newVersion) {

			db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + COUNTRY_TABLE);
			onCreate(db);
		}

	}
}
