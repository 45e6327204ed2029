/*
 * Exercises ContactsDatabase under Robolectric in two ways. The first test copies the bundled
 * database file and reads it through the singleton. The second opens a hand-built version 1 file
 * through the constructor so that its upgrade runs. The first test also checks
 * StringUtils.splitPrefix and the update-or-insert rule of saveContact, using the contact helper
 * to build rows.
 */
package com.sytalor.coopay.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.domain.StringPair;
import com.sytalor.format.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsDatabaseTest {

    /**
     * Builds one t_contacts row as ContentValues with an empty real_name; the account plus the tag
     * is what saveContact matches on, as the first test shows.
     */
    private static ContentValues contact(String account, String alias, int tag) {
        ContentValues values = new ContentValues();
        values.put("coopay_account", account);
        values.put("alias", alias);
        values.put("real_name", "");
        values.put("tag", tag);
        return values;
    }

    /** The bundled empty file becomes both tables, t_country filled from assets/countrycode.xml. */
    @Test
    public void bundledFileGetsTablesCountriesAndContacts() {
        // Runs first so that the queries below see the copied file.
        ContactsDatabase.copyDatabaseFile(CooBillApplication.getInstance());
        ContactsDatabase db = ContactsDatabase.getInstance();

        Cursor country = db.query("select english_name, russian_name from t_country where country_code = ?",
                new String[] { "855" });
        assertTrue(country.moveToFirst());
        assertEquals("Cambodia", country.getString(0));
        assertEquals("Камбоджа", country.getString(1));
        country.close();

        // The country prefix is split off and the rest keeps only its digits: "855 12-345-678"
        // gives 855 and 12345678. A number with no separators still yields its one-digit prefix 1.
        StringPair split = StringUtils.splitPrefix("855 12-345-678");
        assertEquals("855", split.getFirst());
        assertEquals("12345678", split.getSecond());
        assertEquals("1", StringUtils.splitPrefix("12025550123").getFirst());

        // Same account and tag updates the row; another tag adds one.
        db.saveContact(contact("85512345678", "Dara", 0));
        db.saveContact(contact("85512345678", "Dara S", 0));
        db.saveContact(contact("85512345678", "Dara", 2));
        // Ordering by tag puts the tag 0 row first, so its alias shows that the second save
        // updated that row rather than adding a third.
        Cursor rows = db.query("select alias from t_contacts where coopay_account = ? order by tag",
                new String[] { "85512345678" });
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("Dara S", rows.getString(0));
        rows.close();
    }

    /** A version 1 file (contacts only) keeps its contacts and gains the country table. */
    @Test
    public void upgradeFromVersionOneKeepsContacts() {
        // Builds the old layout by hand at the path the app uses for ComContacts.db: only
        // t_contacts, one row and user_version 1. Closing it before the constructor leaves the
        // file free for ContactsDatabase to open and upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                CooBillApplication.getInstance().getDatabasePath("ComContacts.db"), null);
        old.execSQL("CREATE TABLE t_contacts (id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT, real_name TEXT, "
                + "coopay_account TEXT, tag INTEGER, alternation_time LONG, sort_key TEXT)");
        old.execSQL("INSERT INTO t_contacts (alias, coopay_account, tag) VALUES ('Dara', '85512345678', 0)");
        old.setVersion(1);
        old.close();

        ContactsDatabase db = new ContactsDatabase(CooBillApplication.getInstance());
        Cursor rows = db.query("select alias from t_contacts where coopay_account = ?", new String[] { "85512345678" });
        assertTrue(rows.moveToFirst());
        assertEquals("Dara", rows.getString(0));
        rows.close();
        // Exactly one row for code 855 shows that the upgrade created t_country and filled it
        // once.
        Cursor country = db.query("select english_name from t_country where country_code = ?", new String[] { "855" });
        assertEquals(1, country.getCount());
        country.close();
        db.close();
    }
}
