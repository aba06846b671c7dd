/*
 * init opens the file; every accessor dereferences mPrefs, so init must run first. Setters use
 * apply: the new value is visible to readers at once and is written to disk later.
 */
package com.pririfen.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the file that Unity's PlayerPrefs use, "<package>.v2.playerprefs", so that a
 * value set on one side is read on the other.
 */
public class PlayerPrefs {
    private static SharedPreferences mPrefs;

    public static void init(Context context) {
        mPrefs = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public static int getIntForKey(String key, int defaultValue) {
        // getInt throws ClassCastException when the key holds another type, such as a float, which
        // getLongForKey avoids.
        return mPrefs.getInt(key, defaultValue);
    }

    public static void setIntForKey(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    // Unity stores whole numbers as int, so a long is read from any stored number.
    public static long getLongForKey(String key, long defaultValue) {
        // getAll returns the raw stored object, so any Number is converted: a stored int 5 gives
        // 5, a float 2.7f gives 2, and a string gives the default.
        Object value = mPrefs.getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public static void deleteValueForKey(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
