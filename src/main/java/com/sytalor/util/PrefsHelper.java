/*
 * Wraps the private preference file named by PREFS_NAME. Each getInstance call builds a new helper
 * over the application context, and every write uses commit, so the value has been saved when a
 * put returns. put and get choose the typed SharedPreferences method from the runtime type of the
 * value or the default.
 */
package com.sytalor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the app's preference file "coobill_client", which other classes also read directly.
 */
public class PrefsHelper {

    public static final String PREFS_NAME = "coobill_client";

    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        // The application context is used, so a helper never holds on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The preferences themselves are cached by Android, so a helper is cheap to make. */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /** Returns null when the key is absent. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // commit writes on the calling thread and returns once the file is saved.
        prefs.edit().putString(key, value).commit();
    }

    /** Stores a Boolean, Integer, Long, Float or String (other values as their text). */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value is passed to putString as null, which SharedPreferences treats as
            // removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /** Returns the stored value in the type of the default. */
    public Object get(String key, Object defaultValue) {
        // The default's type chooses the getter. A value stored under another type makes
        // SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        // Strings and every other default fall through to getString, with the default converted by
        // toString. Because Double has no typed case, put(key, 12.5) stores "12.5", and it must be
        // read back with a String default.
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
