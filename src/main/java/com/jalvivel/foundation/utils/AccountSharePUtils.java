package com.jalvivel.foundation.utils;

import android.content.Context;

/** The account stores kept in shared preferences. */
public class AccountSharePUtils {

    public static void clear(String name, Context context) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
