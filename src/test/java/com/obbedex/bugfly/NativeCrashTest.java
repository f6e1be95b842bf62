/*
 * Checks native crash reporting, with ShadowFtbugfly replacing BugflySignalListener's native
 * methods; the listen package is instrumented so the shadow takes effect. A dump written before
 * startBugfly is reported first. raise() then writes a new dump and calls NativeCrashProxy, whose
 * report must carry type native, the signal, the code, the frame and a tombstone.zip attachment.
 * Last, CrashProxy's crash flag is cleared by reflection and the CRASH_OCCURRED routine is run for
 * a process with no dump; ExitManager must drain in under 2 s.
 */
package com.obbedex.bugfly;

import static org.junit.Assert.*;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ExitManager;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.proxy.CrashProxy;
import com.obbedex.bugfly.proxy.NativeCrashProxy;
import com.obbedex.bugfly.stub.ReportServer;
import com.obbedex.bugfly.stub.ShadowFtbugfly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFtbugfly.class, instrumentedPackages = "com.obbedex.bugfly.core.listen")
public class NativeCrashTest {
    @Test
    public void nativeSignalDumpIsReported() throws Exception {
        // a dump left by a crash in an earlier run is reported once the catcher starts
        ShadowFtbugfly.writeDump(RuntimeEnvironment.getApplication().getDir("bugfly_native_dumps", 0).getPath(),
                "earlier.process", "SIGABRT", "SI_TKILL", "libc.so (abort+164)");
        ReportServer server = BugflyTest.startBugfly();
        try {
            // The first queued report is the earlier dump's SIGABRT.
            assertEquals("SIGABRT", ((Error) server.reports.poll(10, TimeUnit.SECONDS)).name);
            // raise() uses the dump path and process name the SDK passed to start, then runs the
            // crash routine.
            ShadowFtbugfly.raise("SIGSEGV", "SEGV_MAPERR", "libgame.so (crash+12)");
            Error report = (Error) server.reports.poll(10, TimeUnit.SECONDS);
            assertEquals("native", report.type);
            assertEquals("SIGSEGV", report.name);
            assertEquals("SEGV_MAPERR", report.message);
            assertTrue(report.stack.contains("libgame.so (crash+12)"));
            assertEquals("tombstone.zip", report.attachs.get(0).uploadId);

            // a crash that left no dump (in a new process) does not keep the exit counter raised
            Field crashed = CrashProxy.class.getDeclaredField("mCrashed");
            crashed.setAccessible(true);
            ((AtomicBoolean) crashed.get(Dockable.instanceOf(CrashProxy.class))).set(false);
            long start = System.currentTimeMillis();
            // No dump exists under "no.dump.process", so the routine has nothing to report.
            Dockable.instanceOf(NativeCrashProxy.class).unloadSync(Routine.CRASH_OCCURRED, "no.dump.process");
            ExitManager.global().waitEmpty();
            // Waiting for ExitManager to empty must take under 2000 ms.
            assertTrue(System.currentTimeMillis() - start < 2000);
        } finally {
            // Stopped in finally so a failed assertion still frees the server.
            server.stop();
        }
    }
}
