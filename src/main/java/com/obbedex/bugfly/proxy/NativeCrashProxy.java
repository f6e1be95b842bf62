/*
 * Turns native crash dump directories into Error records and ships them to the upload routine. The
 * directory is located by process name. Its crash.ini key-value lines build the Error, two
 * backtrace text files fill the stack fields, and a tombstone zip is attached. The work is
 * bracketed by the global ExitManager counter, and during a live crash the thread waits for that
 * counter to empty once CrashProxy confirms the crash. Leftover directories are processed when
 * CHECK_STALE_CRASH arrives, and the principle switches the native signal listener and logcat
 * capture.
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ExitManager;
import com.obbedex.bugfly.core.ImportPoint;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.core.listen.BugflySignalListener;
import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.util.PackageToolkit;
import com.obbedex.bugfly.util.Toolkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NativeCrashProxy extends Dockable {

    private void doHandleNativeCrashDir(String cmdline){

        // The counter is raised before the synchronous upload so that waitEmpty() in
        // onCrashOccurred blocks while this runs; the matching dec() follows, also when no
        // directory or error is found.
        ExitManager em = ExitManager.global();
        em.inc();

        File dir = BugflySignalListener.getNativeCrashDir(cmdline);

        if(null != dir) {
            Error error = parseCrash(dir);
            if(null != error){
                shipSync(Routine.UPLOAD_ERROR, error, cmdline);
            }
        }
        em.dec();



    }

    private Error parseCrash(File dir){
        if(null == dir) {
            log("Got an empty crash dir.");
            return null;
        }

        log("Start handle native crash happened at: " + dir.getName());

        File iniFile = Toolkit.getFileUnderDirectory(dir, "crash.ini");

        if(null == iniFile) {
            log("There is no crash.ini under " + dir.getAbsolutePath());
        }

        Map<String, String> maps = parseCrashIni(iniFile);

        log(maps.toString());

        Error error = Error.fromNativeCrash(maps);

        StringBuilder builder = new StringBuilder();

        // Both backtrace files reuse one builder, with a newline appended to each line. The
        // builder is emptied after each file so that stack and symbolStack stay separate.
        Toolkit.openFile(Toolkit.getFileUnderDirectory(dir, "backtrace.txt"), new NativeCrashLineCollector(builder));

        error.stack = builder.toString();
        builder.setLength(0);

        Toolkit.openFile(Toolkit.getFileUnderDirectory(dir, "backtrace_opt.txt"), new NativeCrashLineAppender(builder));

        error.symbolStack = builder.toString();
        builder.setLength(0);

        error.addAttach(PackageToolkit.getValueByZipFileRecursive("tombstone.zip", dir));

        return error;
    }

    /**
     * Splits each line on a colon, together with any whitespace around it. Only lines that yield
     * exactly two parts are kept, so "pid : 123" becomes pid -> 123, while lines with no colon or
     * with several colons are dropped. A repeated key keeps its last value.
     */
    private Map<String, String> parseCrashIni(File iniFile) {

        HashMap<String, String> maps = new HashMap<>();

        Toolkit.openFile(iniFile, new NativeCrashIniLineHandler(maps));

        return maps;
    }



    @ImportPoint(routine = Routine.CHECK_STALE_CRASH)
    public void onCheckStaleCrash(String baseDir){
        final File base = new File(baseDir);

        if(!base.exists() || !base.isDirectory()) {
            log("dump files base dir not exits.");
            return;
        }

        File[] dirL = base.listFiles();

        if(null == dirL || dirL.length == 0) return;

        // A directory without crash.ini is deleted rather than handled. For the others, the
        // directory's own name is passed as the process name used to locate it again.
        for (File dir : dirL) {
            File iniFile = Toolkit.getFileUnderDirectory(dir, "crash.ini", false);
            if (!iniFile.exists()) {
                log("There is no crash.ini under " + dir);
                Toolkit.deleteFile(dir);
                continue;
            }

            doHandleNativeCrashDir(dir.getName());
        }
    }


    @ImportPoint(routine = Routine.SET_PRINCIPLE)
    public void onPrinciple(Principle principle){
        BugflySignalListener.enableLogcat(principle.LogcatEnabled);

        BugflySignalListener.enable(principle.NativeEnabled);
    }

    @ImportPoint(routine = Routine.CRASH_OCCURRED)
    public void onCrashOccurred(String processName) {
        // CrashProxy is asked synchronously through MARK_CRASHED; a false result skips native
        // handling entirely.
        final CrashProxy instance = Dockable.instanceOf(CrashProxy.class);

        boolean shouldRelease = (Boolean) instance.unloadSync(Routine.MARK_CRASHED);

        if(!shouldRelease) return;

        doHandleNativeCrashDir(processName);
        // Waits on the exit counter raised in doHandleNativeCrashDir before this routine returns.
        ExitManager.global().waitEmpty();
    }


    @Override
    protected void plan() {
        // ServerProxy is the only module this proxy establishes.
        establish(ServerProxy.class);
    }

    static boolean parseCrashIniLine(HashMap<String, String> maps, String line) {

            String[] sp = line.split("\\s*:\\s*");

            if(sp.length == 2) {
                maps.put(sp[0].trim(), sp[1].trim());
            }

            return true;
    }

    static boolean appendBacktraceLine(StringBuilder builder, String line) {
            builder.append(line).append("\n");
            return true;
    }

    static boolean appendSymbolBacktraceLine(StringBuilder builder, String line) {
            builder.append(line).append("\n");
            return true;
    }

    public static native void test();
}
