/*
 * Device facts for report headers: build values, system properties (cached until
 * updateSystemProperties), memory and storage sizes, network, battery, SIM, root, emulator and
 * debugger/injection probes. Probes that cannot read their source give "" or 0.
 */
package com.obbedex.bugfly.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceToolkit {
    /**
     * Property cache, guarded by locking on the map itself. A property that cannot be read is
     * cached as "" as well.
     */
    private static final Map<String, String> sProperties = new HashMap<>();

    private static Context app() {
        return com.obbedex.bugfly.entity.Context.global().getApplicationContext();
    }

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString gives null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getABI() {
        // The first entry is the most preferred ABI. An empty list gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getDistribution() {
        return Build.DISPLAY;
    }

    public static String getBuildSerial() {
        return Build.SERIAL;
    }

    /**
     * Only empties the cache. Each key is read again, lazily, by its next getSystemProperty.
     */
    public static void updateSystemProperties() {
        synchronized (sProperties) {
            sProperties.clear();
        }
    }

    /**
     * The lock is held across the reflective read, so concurrent callers of one key wait rather
     * than read twice. Any Throwable from the hidden SystemProperties.get yields "", and that ""
     * stays cached until updateSystemProperties.
     */
    public static String getSystemProperty(String key) {
        synchronized (sProperties) {
            String value = sProperties.get(key);
            if (value == null) {
                try {
                    value = (String) Class.forName("android.os.SystemProperties")
                            .getMethod("get", String.class, String.class).invoke(null, key, "");
                } catch (Throwable t) {
                    value = "";
                }
                sProperties.put(key, value);
            }
            return value;
        }
    }

    public static String getBoardPlatform() {
        return getSystemProperty("ro.board.platform");
    }

    public static long getTotalRam() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Total RAM in bytes, as the system reports it.
        return info.totalMem;
    }

    /**
     * Any error, such as a missing or unreadable mount, gives 0.
     */
    private static long totalBytes(File dir) {
        try {
            return new StatFs(dir.getAbsolutePath()).getTotalBytes();
        } catch (Throwable t) {
            return 0;
        }
    }

    public static long getTotalRom() {
        return totalBytes(Environment.getDataDirectory());
    }

    public static long getTotalSD() {
        return totalBytes(Environment.getExternalStorageDirectory());
    }

    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager or no active network gives "none". Otherwise the result is the
        // type name, such as "WIFI" or "MOBILE".
        return info == null ? "none" : info.getTypeName();
    }

    public static boolean isRooted() {
        // Only looks for an su binary in these two fixed paths.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static boolean isSimulator() {
        // The emulator check passes if qemu is "1" or if "generic" appears anywhere in the build
        // fingerprint.
        return "1".equals(getSystemProperty("ro.kernel.qemu")) || Build.FINGERPRINT.contains("generic");
    }

    public static String getSimulatorInfo() {
        return "qemu=" + getSystemProperty("ro.kernel.qemu") + ",hardware=" + Build.HARDWARE;
    }

    public static String getMMCBlk0Info() {
        StringBuilder builder = new StringBuilder();
        // The handler appends each line it is given and answers false.
        Toolkit.openFile("/sys/block/mmcblk0/device/cid", line -> {
            builder.append(line);
            return false;
        });
        return builder.toString();
    }

    /**
     * Counts the lines of the process maps that name a known injection library (index 0) and all
     * lines read (index 1).
     */
    public static boolean countInjectionDylib(int[] counts, String line) {
        // Every line offered is counted before the match test.
        counts[1]++;
        // The matches are case-sensitive substrings, so a line naming several libraries still
        // counts once.
        if (line.contains("frida") || line.contains("xposed") || line.contains("substrate")) {
            counts[0]++;
        }
        // Answers true whatever the line holds.
        return true;
    }

    public static int checkInjectionDylibs() {
        int[] counts = new int[2];
        // The shared counts array is filled through InjectionDylibLineHandler. Only index 0, the
        // match count, is returned.
        Toolkit.openFile("/proc/self/maps", new InjectionDylibLineHandler(counts));
        return counts[0];
    }

    public static String getDebuggerInfo() {
        // Gives text such as "debugger=false,injected=0".
        return "debugger=" + Debug.isDebuggerConnected() + ",injected=" + checkInjectionDylibs();
    }

    public static String getPowerInfo() {
        // Registering a null receiver for the sticky battery intent only returns its last
        // broadcast and listens to nothing.
        Intent battery = app().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return "";
        // Level over scale, such as "57/100". A missing extra shows as -1.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + "/" + battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    public static String getSimCardState() {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state as its numeric TelephonyManager constant.
        return tm == null ? "" : String.valueOf(tm.getSimState());
    }

    public static long getBootTime() {
        // Wall-clock time minus the time since boot, so the result shifts if the clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}
