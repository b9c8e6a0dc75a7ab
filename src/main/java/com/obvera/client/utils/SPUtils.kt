package com.obvera.client.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store: one private SharedPreferences file named [FILE_NAME] ("share_data").
 * Values keep their type: put stores a String, Int, Boolean, Long or Float as such, and get reads
 * the key with the type of the default it is given and returns the default when the key is missing.
 * Reading a key with a default of another type than it was stored with throws ClassCastException,
 * as SharedPreferences does.
 *
 * An object with static members: Java calls SPUtils.get(context, "uid", ""), Kotlin also
 * SPUtils[context, "cardId", ""].
 */
object SPUtils {

    /** Name of the SharedPreferences file (Context.MODE_PRIVATE). */
    const val FILE_NAME = "share_data"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Stores value under key. Other types than String, Int, Boolean, Long and Float are stored as
     * their toString() text; null removes the key, so a later get returns its default.
     */
    @JvmStatic
    fun put(context: Context, key: String, value: Any?) {
        val editor = prefs(context).edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * The value stored under key, read with the type of defaultValue (String, Int, Boolean, Long or
     * Float), or defaultValue when the key is missing. With a null default the stored value is
     * returned whatever its type (null when missing).
     */
    @JvmStatic
    operator fun get(context: Context, key: String, defaultValue: Any?): Any? {
        val sp = prefs(context)
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue)
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            else -> sp.all[key] ?: defaultValue
        }
    }

    /** Removes every key (log-out, account switch). */
    @JvmStatic
    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
