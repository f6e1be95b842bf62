package com.obbedex.ft_logger;

import android.util.Log;

/** The SDKs' logger: writes to the Android log. */
public class LogProxy {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
