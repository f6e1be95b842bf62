/*
 * The SDK's log: inner and d messages go to logcat (tags BUG-FLY-Orz, BUG-FLY-DBG) only while the
 * principle enables logcat; warnings always do. Messages with arguments are String.format patterns.
 */
package com.obbedex.bugfly.log;

import android.util.Log;

import com.obbedex.bugfly.entity.Principle;

public class Logger {
    private static final Logger sGlobal = new Logger();
    private volatile boolean mEnabled = false;

    public static Logger global() {
        return sGlobal;
    }

    public void setup(Principle principle) {
        mEnabled = principle.LogcatEnabled;
    }

    private static String text(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void inner(String format, Object... args) {
        if (sGlobal.mEnabled) Log.d("BUG-FLY-Orz", text(format, args));
    }

    public static void inner(Class<?> cls, String format, Object... args) {
        if (sGlobal.mEnabled) Log.d("BUG-FLY-Orz", cls.getSimpleName() + ": " + text(format, args));
    }

    public static void inner(Throwable t) {
        if (sGlobal.mEnabled) Log.d("BUG-FLY-Orz", "", t);
    }

    public static void d(Class<?> cls, String message) {
        if (sGlobal.mEnabled) Log.d("BUG-FLY-DBG", cls.getSimpleName() + ": " + message);
    }

    public static void w(String message) {
        Log.w("BUG-FLY-DBG", message);
    }

    public static void w(Throwable t) {
        Log.w("BUG-FLY-DBG", t);
    }
}
