/*
 * Keeps booleans and strings in one private shared-preferences file named SpUtil. Each call
 * fetches the file from the given Context, and a getter returns defValue for a key that was never
 * set.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values of the SDK's own shared preferences. */
public class SpUtil {

    private static final String NAME = "SpUtil";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
