package com.obvera.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: one private SharedPreferences file named {@link #FILE_NAME}
 * ("share_data"). Values keep their type: put stores a String, Integer, Boolean, Long or Float as
 * such, and get reads the key with the type of the default it is given and returns the default
 * when the key is missing. Reading a key with a default of another type than it was stored with
 * throws ClassCastException, as SharedPreferences does.
 */
public class SPUtils {

    /** Name of the SharedPreferences file (Context.MODE_PRIVATE). */
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key. Other types than String, Integer, Boolean, Long and Float are stored
     * as their toString() text; null removes the key, so a later get returns its default.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The value stored under key, read with the type of defaultValue (String, Integer, Boolean, Long
     * or Float), or defaultValue when the key is missing. With a null default the stored value is
     * returned whatever its type (null when missing).
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        Object value = sp.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    /** Removes every key (log-out, account switch). */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
