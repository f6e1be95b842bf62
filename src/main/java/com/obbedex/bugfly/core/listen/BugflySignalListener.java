/*
 * Bridges to the native library ftbugfly, which catches signals and writes native crash dumps. The
 * static initializer loads the library, and a successful version() call marks it as usable. enable
 * requests StateHelper state STATE_ENABLED or STATE_DISABLED. Enabling prepares a dump directory in
 * app storage and starts the native catcher with that directory, the process command line, this
 * class loader and the launch time. It then replays any pending Unity-signal request and asks
 * NativeCrashProxy to check for stale crashes in the directory. Disabling calls the native stop.
 */
package com.obbedex.bugfly.core.listen;

import android.content.Context;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.core.StateHelper;
import com.obbedex.bugfly.log.Logger;
import com.obbedex.bugfly.proxy.NativeCrashProxy;
import com.obbedex.bugfly.util.ApplicationToolkit;
import com.obbedex.bugfly.util.Toolkit;

import java.io.File;

public class BugflySignalListener {
    private static final int STATE_DISABLED = 1;
    private static final int STATE_ENABLED = 2;
    private static final StateHelper sStateHelper = new StateHelper(STATE_DISABLED);
    private static String sDumpFilesPath;
    /**
     * Non-null only when the library loaded and returned its version. The native calls below are
     * guarded by this value.
     */
    private static String sVersion;
    /**
     * Remembers a Unity signal request that may arrive before the catcher starts, so the enable
     * handler can apply it.
     */
    private static boolean sProxyUnitySignal = false;
    public static void enable(boolean v) {
        sStateHelper.change(v ? STATE_ENABLED : STATE_DISABLED);
    }

    public static native boolean start(String path, String cmd, ClassLoader loader, long startTime);
    public static native void stop();
    public static native String version();
    private static native void doEnableLogcat(boolean v);
    private static native void doProxyUnitySignal();

    public static void enableLogcat(boolean v) {
        // When the library is not loaded the call is skipped, so a missing native method is never
        // invoked.
        if (sVersion != null) {
            doEnableLogcat(v);
        }
    }

    public static String getDumpFilesPath() {
        return sDumpFilesPath;
    }

    public static void proxyUnitySignal() {
        // Setting the flag also makes the enable handler repeat the native call after start
        // succeeds.
        sProxyUnitySignal = true;
        if (sVersion != null) {
            doProxyUnitySignal();
        }
    }

    /**
     * Returns null if enable has not yet set a dump path or if that directory is missing.
     * Otherwise it resolves id under the directory.
     */
    public static File getNativeCrashDir(String id) {
        String base = BugflySignalListener.getDumpFilesPath();
        if (Toolkit.isEmpty(base)) {
            Logger.d(BugflySignalListener.class, "cannot load dump files path.");
            return null;
        }
        File dir = new File(base);
        if (!dir.exists()) {
            Logger.d(BugflySignalListener.class, "dump files base dir not exits.");
            return null;
        }
        dir = Toolkit.getFileUnderDirectory(dir, id);
        return dir;
    }

    static {
        // Catching Throwable covers UnsatisfiedLinkError. A missing library therefore leaves
        // sVersion null instead of breaking class initialization.
        try {
            Logger.inner(BugflySignalListener.class, "loading libftbugfly.so ....");
            System.loadLibrary("ftbugfly");
            sVersion = version();
            Logger.inner(BugflySignalListener.class, "libftbugfly.so[%s] loaded.", sVersion);
        } catch (Throwable e) {
            Logger.inner(BugflySignalListener.class, "load libftbugfly.so error");
            Logger.inner(e);
        }

        sStateHelper.register(STATE_ENABLED, state -> {
            // Reporting STATE_DISABLED keeps the listener disabled when the library is absent.
            if (sVersion == null) {
                Logger.inner(BugflySignalListener.class, "libftbugfly.so wasn't loaded.");
                return STATE_DISABLED;
            }
            sDumpFilesPath = "";
            Context context = com.obbedex.bugfly.entity.Context.global().getApplicationContext();
            try {
                // If getDir throws, a folder with the same name under getFilesDir is used instead.
                sDumpFilesPath = context.getDir("bugfly_native_dumps", Context.MODE_PRIVATE).getAbsolutePath();
            } catch (Throwable e) {
                sDumpFilesPath = context.getFilesDir().getAbsolutePath() + "/bugfly_native_dumps";
            }
            File bugflyDumpsDir = new File(sDumpFilesPath);
            // A failed mkdirs is only logged, and start is still attempted with the path.
            if (bugflyDumpsDir.exists() || bugflyDumpsDir.mkdirs()) {
                Logger.inner(BugflySignalListener.class, "mkdir for native dump files succeeded.");
            } else {
                Logger.inner(BugflySignalListener.class, "mkdir for native dump files failed.");
            }
            ClassLoader bugflyClassLoader = BugflySignalListener.class.getClassLoader();
            long launchTime = com.obbedex.bugfly.entity.Context.global().getStaticInfo().LaunchTime;
            // start receives the app's launch time from the global static info together with the
            // dump path, the command line and this class loader.
            if (start(sDumpFilesPath, ApplicationToolkit.getCmdline(), bugflyClassLoader,  launchTime)) {
                Logger.inner(BugflySignalListener.class, "bugfly signal catcher is working now...");
                if (sProxyUnitySignal) {
                    doProxyUnitySignal();
                }
                // Leftover dumps from earlier runs are handed to the proxy only after the catcher
                // is running.
                Dockable.instanceOf(NativeCrashProxy.class).unload(Routine.CHECK_STALE_CRASH, sDumpFilesPath);
                return STATE_ENABLED;
            }
            // A failed start reports STATE_DISABLED, so the listener stays disabled.
            return STATE_DISABLED;
        });

        sStateHelper.register(STATE_DISABLED, state -> {
            Logger.inner(BugflySignalListener.class, "stopping bugfly signal catcher...");
            stop();
            Logger.inner(BugflySignalListener.class, "bugfly signal catcher stopped...");
            return STATE_DISABLED;
        });
    }
}
