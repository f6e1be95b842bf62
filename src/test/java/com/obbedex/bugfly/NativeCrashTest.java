package com.obbedex.bugfly;

import static org.junit.Assert.*;

import com.obbedex.bugfly.core.listen.BugflySignalListener;
import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.stub.ReportServer;
import com.obbedex.bugfly.stub.ShadowFtbugfly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFtbugfly.class, instrumentedPackages = "com.obbedex.bugfly.core.listen")
public class NativeCrashTest {
    @Test
    public void nativeSignalDumpIsReported() throws Exception {
        ReportServer server = BugflyTest.startBugfly();
        try {
            // the principle switches the signal catcher on once the library (the stand-in) answers its version
            BugflyTest.waitFor(() -> BugflySignalListener.getDumpFilesPath() != null);
            ShadowFtbugfly.raise("SIGSEGV", "SEGV_MAPERR", "libgame.so (crash+12)");
            Error report = (Error) server.reports.poll(10, TimeUnit.SECONDS);
            assertEquals("native", report.type);
            assertEquals("SIGSEGV", report.name);
            assertEquals("SEGV_MAPERR", report.message);
            assertTrue(report.stack.contains("libgame.so (crash+12)"));
            assertEquals("tombstone.zip", report.attachs.get(0).uploadId);
        } finally {
            server.stop();
        }
    }
}
