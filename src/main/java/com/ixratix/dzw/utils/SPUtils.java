/*
 * Reads and writes strings in one private SharedPreferences file, opened again through the given
 * Context on each call.
 */
package com.ixratix.dzw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the SharedPreferences file "dzw".
 */
public class SPUtils {

    private static final String FILE_NAME = "dzw";

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // apply() writes to disk in the background and returns at once; getValue sees the new
        // value right away because the in-memory copy is updated first.
        sp.edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
