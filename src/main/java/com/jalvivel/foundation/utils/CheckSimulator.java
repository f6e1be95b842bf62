/*
 * Guesses whether the app runs in an emulator by searching the lower-cased build fingerprint,
 * model, hardware and product for known emulator words.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.os.Build;

/** Tells an emulator from a device by the build's names. */
public class CheckSimulator {

    public static boolean isSimulator(Context context) {
        String names = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + " " + Build.PRODUCT).toLowerCase();
        return names.contains("generic") || names.contains("emulator") || names.contains("goldfish")
                || names.contains("ranchu") || names.contains("sdk_gphone");
    }
}
