package com.obbedex.bugfly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.obbedex.bugfly.core.listen.BugflyExceptionListener;
import com.obbedex.bugfly.entity.Context;
import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.stub.ReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BugflyTest {
    private ReportServer server;
    private final Throwable[] hostHandled = new Throwable[1];

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void start() throws Exception {
        server = new ReportServer(Context::getAESKey);
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("BUGFLY_APPID", "demo-app");
        meta.putString("BUGFLY_UPLOAD_URL", server.url());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // the host's own handler, which Bugfly keeps in the chain
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> hostHandled[0] = e);
        Bugfly.start(app);
        waitFor(() -> Context.global().getDatabaseProxy().isOpend()
                && Thread.getDefaultUncaughtExceptionHandler() instanceof BugflyExceptionListener);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void uncaughtExceptionIsStoredUploadedAndDecoded() throws Exception {
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        t.start();
        t.join();
        Error report = (Error) server.reports.poll(10, TimeUnit.SECONDS);
        assertEquals("java.lang.IllegalStateException", report.name);
        assertEquals("boom", report.message);
        assertEquals("worker", report.thread);
        assertTrue(report.stack.contains("BugflyTest"));
        assertTrue(hostHandled[0] instanceof IllegalStateException);
    }
}
