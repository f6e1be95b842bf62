/*
 * Facts about the host application, read through the global Context's application context:
 * manifest meta-data, package info, label, signature, process name and debuggable flag.
 */
package com.obbedex.bugfly.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ApplicationToolkit {
    public interface KeyValueCallback {
        void onKeyValue(Bundle bundle, String key);
    }

    /**
     * Every helper below reads the host app through this application context.
     */
    private static Context app() {
        return com.obbedex.bugfly.entity.Context.global().getApplicationContext();
    }

    /**
     * The callback runs once per meta-data key and gets the whole Bundle, so it reads the value
     * itself. No meta-data means no calls, and an unknown package is logged rather than thrown.
     */
    public static void iterateMeta(KeyValueCallback callback) {
        try {
            Bundle meta = app().getPackageManager()
                    .getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta == null) return;
            for (String key : meta.keySet()) {
                callback.onKeyValue(meta, key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            com.obbedex.bugfly.log.Logger.w(e);
        }
    }


    /**
     * Also asks for signatures. Any failure returns null, so callers must check for it.
     */
    public static PackageInfo getPackageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersion() {
        PackageInfo pi = getPackageInfo();
        // A missing package gives ""; versionName itself may still be null.
        return pi == null ? "" : pi.versionName;
    }

    public static String getApplicationLabel() {
        return String.valueOf(app().getApplicationInfo().loadLabel(app().getPackageManager()));
    }

    public static String getSignature() {
        PackageInfo pi = getPackageInfo();
        // With no package info or no signature, the SHA-1 helper gets null instead of bytes. Only
        // the first signature counts.
        if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
            return Toolkit.toSHA1(null);
        }
        return Toolkit.toSHA1(pi.signatures[0].toByteArray());
    }

    /**
     * Application.getProcessName needs API 28. An empty name falls back to the package name.
     */
    public static String getCmdline() {
        String name = Application.getProcessName();
        return Toolkit.isEmpty(name) ? app().getPackageName() : name;
    }

    public static boolean isDebuggable() {
        // Reflects the debuggable flag of the installed application.
        return (app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
