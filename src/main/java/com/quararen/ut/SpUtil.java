/*
 * Reads and writes string and boolean values in a private preferences file. get opens the file
 * through AppCache's context, so AppCache.init must have run first.
 */
package com.quararen.ut;

import android.content.Context;
import android.content.SharedPreferences;

/** One named preferences file of the app. */
public class SpUtil {

    private final SharedPreferences preferences;

    private SpUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SpUtil get(String name) {
        return new SpUtil(AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String readString(String key) {
        // A missing key reads as an empty string.
        return readString(key, "");
    }

    public String readString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveData(String key, String value) {
        // apply writes to disk in the background, so the call returns before the file is saved,
        // though later reads in this process already see the value.
        preferences.edit().putString(key, value).apply();
    }

    public void saveData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Same as saveData(key, boolean).
     */
    public void put(String key, boolean value) {
        saveData(key, value);
    }
}
