/*
 * Logs at info level under the tag Router or a caller's tag; a null message prints as "null".
 */
package com.dratetor.router.internal;

import android.util.Log;

/** Debug log of the router framework. */
public final class Debugger {
    private static final String TAG = "Router";

    private Debugger() { }

    public static void info(String msg) {
        info(msg, TAG);
    }

    public static void info(String msg, String tag) {
        Log.i(tag, String.valueOf(msg));
    }
}
