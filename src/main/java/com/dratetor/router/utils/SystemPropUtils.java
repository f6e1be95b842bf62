/*
 * Looks a key up in Android's system properties by reflection; any failure returns "", the same as
 * an unset key.
 */
package com.dratetor.router.utils;

import java.lang.reflect.Method;

/** Reads Android system properties (android.os.SystemProperties); "" when unset or unreadable. */
public final class SystemPropUtils {
    private SystemPropUtils() { }

    public static String getProp(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // get is static, so the target is null; the "" argument is the default for unset keys.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
