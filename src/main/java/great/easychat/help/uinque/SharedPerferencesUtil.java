/*
 * Each getInstance call makes a new wrapper over the app_data preferences file of the application
 * context. getData picks the typed getter from the runtime type of the default. putData picks the
 * typed setter from the value and writes with apply, so the disk write runs in the background.
 */
package great.easychat.help.uinque;

import android.content.Context;
import android.content.SharedPreferences;

/** Key/value store of the app over one SharedPreferences file; values typed by their default. */
public class SharedPerferencesUtil {
    private final SharedPreferences preferences;

    private SharedPerferencesUtil(Context context) {
        // Uses the application context, so a wrapper does not hold an activity.
        preferences = context.getApplicationContext().getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public static SharedPerferencesUtil getInstance(Context context) {
        return new SharedPerferencesUtil(context);
    }

    /** The stored value of key, of the type of defaultValue (String, Boolean, Integer, Long or Float). */
    public Object getData(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        }
        // Any other default reads as a String, e.g. a Double 1.5 becomes "1.5". A value stored
        // under key with a different type makes the typed getter throw ClassCastException.
        return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void putData(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString, so they read back only with a String or
            // other non-primitive default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
