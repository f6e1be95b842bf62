/*
 * Stand-in for the native library libftbugfly.so, which cannot be had here: a Robolectric shadow of
 * BugflySignalListener's native methods (the test instruments com.obbedex.bugfly.core.listen).
 * start() keeps the dump directory and process name; raise() does what the native catcher does on
 * a signal: writes <dump dir>/<process>/crash.ini and backtrace.txt, then calls back the Java side
 * (NativeCrashProxy, CRASH_OCCURRED) with the process name.
 */
package com.obbedex.bugfly.stub;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.core.listen.BugflySignalListener;
import com.obbedex.bugfly.proxy.NativeCrashProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(BugflySignalListener.class)
public class ShadowFtbugfly {
    private static String sPath;
    private static String sCmdline;

    @Implementation
    protected static String version() {
        return "stand-in";
    }

    @Implementation
    protected static boolean start(String path, String cmd, ClassLoader loader, long startTime) {
        sPath = path;
        sCmdline = cmd;
        return true;
    }

    @Implementation
    protected static void stop() {
        sPath = null;
    }

    @Implementation
    protected static void doEnableLogcat(boolean v) {
    }

    @Implementation
    protected static void doProxyUnitySignal() {
    }

    public static void raise(String signal, String code, String frame) throws IOException {
        writeDump(sPath, sCmdline, signal, code, frame);
        Dockable.instanceOf(NativeCrashProxy.class).unloadSync(Routine.CRASH_OCCURRED, sCmdline);
    }

    /** The dump the catcher leaves in base/process; one written before a launch is a stale crash. */
    public static void writeDump(String base, String process, String signal, String code, String frame) throws IOException {
        File dir = new File(base, process);
        dir.mkdirs();
        String ini = "signal : " + signal + "\ncode : " + code + "\nthread : " + Thread.currentThread().getName()
                + "\ntime : " + System.currentTimeMillis() + "\n";
        Files.write(new File(dir, "crash.ini").toPath(), ini.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "backtrace.txt").toPath(), ("#00 pc 00001234 " + frame + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
