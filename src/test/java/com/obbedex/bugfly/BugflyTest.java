/*
 * Runs the Bugfly crash SDK end to end in Robolectric against a local ReportServer, which is built
 * with the SDK's key supplier and queues each received upload as an object in server.reports.
 * startBugfly writes the app ID and upload URL into the package meta-data, installs a host handler
 * that records into hostHandled, turns logcat on and starts the SDK. It then uses reflection to
 * wait until the database is open, Bugfly's handler is the default, the new upload URL is in use
 * and logcat capture is on. The tests crash threads, change the user or feed the ANR file
 * observer, then poll the queue. NativeCrashTest reuses startBugfly, waitFor and get.
 */
package com.obbedex.bugfly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.FileObserver;

import org.robolectric.RuntimeEnvironment;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.listen.BugflyAnrListener;
import com.obbedex.bugfly.core.listen.BugflyExceptionListener;
import com.obbedex.bugfly.entity.Context;
import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.packages.UserInfoList;
import com.obbedex.bugfly.proxy.JavaCrashProxy;
import com.obbedex.bugfly.proxy.ServerProxy;
import com.obbedex.bugfly.util.LogcatToolkit;
import com.obbedex.bugfly.util.Toolkit;
import com.obbedex.bugfly.stub.ReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BugflyTest {
    private ReportServer server;
    /**
     * Static, because the host handler installed by the first startBugfly stays the default across
     * tests and keeps writing into this one slot.
     */
    private static final Throwable[] hostHandled = new Throwable[1];

    /**
     * Polls every 50 ms up to 100 times, about 5 s, then checks once more, so a condition that is
     * still false fails the test instead of hanging it.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void start() throws Exception {
        server = startBugfly();
    }

    /** Starts the SDK with the meta-data pointing at a fresh stand-in server. */
    static ReportServer startBugfly() throws Exception {
        // The server gets the SDK's AES key getter so it can read what the SDK uploads.
        ReportServer server = new ReportServer(Context::getAESKey);
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("BUGFLY_APPID", "demo-app");
        meta.putString("BUGFLY_UPLOAD_URL", server.url());
        // The SDK reads BUGFLY_APPID and BUGFLY_UPLOAD_URL from the application meta-data, so this
        // has to be in place before Bugfly.start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // the host's own handler, which Bugfly keeps in the chain
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof BugflyExceptionListener)) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> hostHandled[0] = e);
        }
        // Turned on before start; the last wait confirms JavaCrashProxy picked it up.
        Context.global().getPrincipleProxy().enableLogcat(true);
        Bugfly.start(app);
        // Each test has a server on a new URL, so the wait compares it with ServerProxy's private
        // mUploadUrl read by reflection.
        Field url = ServerProxy.class.getDeclaredField("mUploadUrl");
        url.setAccessible(true);
        ServerProxy serverProxy = Dockable.instanceOf(ServerProxy.class);
        // All three must hold together: the store is open, Bugfly's handler is installed, and
        // uploads go to this test's server.
        waitFor(() -> Context.global().getDatabaseProxy().isOpend()
                && Thread.getDefaultUncaughtExceptionHandler() instanceof BugflyExceptionListener
                && server.url().equals(get(url, serverProxy)));
        Field logcat = JavaCrashProxy.class.getDeclaredField("mLogcatEnabled");
        logcat.setAccessible(true);
        waitFor(() -> (Boolean) get(logcat, Dockable.instanceOf(JavaCrashProxy.class)));
        return server;
    }

    /**
     * Turns IllegalAccessException into an AssertionError so the lookup can run inside a
     * BooleanSupplier, which cannot throw checked exceptions.
     */
    static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void uncaughtExceptionIsStoredUploadedAndDecoded() throws Exception {
        // the device log buffer that the logcat stand-in prints: only the last minute is kept
        long now = System.currentTimeMillis();
        // Three lines: one two minutes old, one five seconds old, and one under the SDK's own tag
        // four seconds old.
        String buffer = LogcatToolkit.getTimeStringInLogcatFormat(new Date(now - 120_000)) + "  100  100 E Game: stale\n"
                + LogcatToolkit.getTimeStringInLogcatFormat(new Date(now - 5_000)) + "  100  100 E Game: level 3 failed\n"
                + LogcatToolkit.getTimeStringInLogcatFormat(new Date(now - 4_000)) + "  100  100 D BUG-FLY-Orz: own line\n";
        Files.write(new File(System.getenv("LOGCAT_BUFFER")).toPath(), buffer.getBytes(StandardCharsets.UTF_8));
        // The thread is named "worker" so the report's thread field can be checked.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        t.start();
        // join returns only after the uncaught handlers have run on that thread.
        t.join();
        Error report = (Error) server.reports.poll(10, TimeUnit.SECONDS);
        assertEquals("java.lang.IllegalStateException", report.name);
        assertEquals("boom", report.message);
        assertEquals("worker", report.thread);
        assertTrue(report.stack.contains("BugflyTest"));
        // The host handler also saw the exception, so Bugfly passed the crash on down the chain.
        assertTrue(hostHandled[0] instanceof IllegalStateException);
        // Of the three lines only the five-second-old one is attached: the older line and the
        // SDK's own line are both dropped.
        assertEquals(buffer.split("\n")[1] + "\n", report.logcat);
        // the strategy in the server's answer reached the principle proxy
        waitFor(() -> Context.global().getPrincipleProxy().getLastPrincipleReachedAt() > 0);
    }

    /**
     * Crashes a new thread and waits for it to die, so every handler has finished before this
     * returns.
     */
    private static void crash(String message) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        t.start();
        t.join();
    }

    @Test
    public void crashPassesThroughWrappedAndDisabledListenersToTheHost() throws Exception {
        // another handler wraps ours, which disabling then marks omitted: nothing is reported
        BugflyExceptionListener ours = (BugflyExceptionListener) Thread.getDefaultUncaughtExceptionHandler();
        // A host handler now sits above ours and only forwards to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> ours.uncaughtException(t, e));
        ours.uninstall(true);
        crash("while disabled");
        assertEquals("while disabled", hostHandled[0].getMessage());
        // Nothing arrives within 500 ms, so the disabled listener reports nothing while the host
        // still gets the crash.
        assertNull(server.reports.poll(500, TimeUnit.MILLISECONDS));
        // a new instance on top of the wrapper reports once, and ours still hands the crash on
        new BugflyExceptionListener().install();
        crash("wrapped");
        assertEquals("wrapped", ((Error) server.reports.poll(10, TimeUnit.SECONDS)).message);
        assertEquals("wrapped", hostHandled[0].getMessage());
        // Only one report, although two Bugfly listeners handled the same crash.
        assertNull(server.reports.poll(500, TimeUnit.MILLISECONDS));
        ours.install();
        // Puts ours back as the default, so the next startBugfly finds a Bugfly listener and adds
        // no further host handler.
        Thread.setDefaultUncaughtExceptionHandler(ours);
    }

    @Test
    public void logcatUnderALocaleWithOtherDigitsLargeShellOutputAndZeroSleep() throws Exception {
        // logcat prints ASCII digits whatever the locale
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(System.currentTimeMillis() - 5_000))
                + "  100  100 E Game: level 3 failed\n";
        Files.write(new File(System.getenv("LOGCAT_BUFFER")).toPath(), line.getBytes(StandardCharsets.UTF_8));
        Locale locale = Locale.getDefault();
        // The "fa" locale formats numbers with non-ASCII digits, so reading log times with the
        // default locale would miss a line written in ASCII digits.
        Locale.setDefault(new Locale("fa"));
        try {
            // The single line comes back unchanged, with its newline.
            assertEquals(line, LogcatToolkit.readLogcat());
        } finally {
            // Restored in finally so a failed assertion does not leave the locale changed for
            // later tests.
            Locale.setDefault(locale);
        }
        // more output than a pipe holds, and a sleep of no time, both return
        List<?>[] lines = new List<?>[1];
        Thread t = new Thread(() -> {
            // seq 50000 prints 50,000 lines, more than a pipe buffers, so the reader has to drain
            // output while the process runs.
            lines[0] = Toolkit.shellExecute("seq 50000");
            Toolkit.sleep(0);
        });
        // Daemon, so a thread that hangs cannot keep the JVM alive after the test.
        t.setDaemon(true);
        t.start();
        t.join(10_000);
        // Still alive after 10 s means the shell call or the zero sleep blocked.
        assertFalse(t.isAlive());
        assertEquals(50000, lines[0].size());
    }

    @Test
    public void reportStaysStoredWhileTheServerIsDownAndGoesWithTheNextUpload() throws Exception {
        server.stop();
        // The report for this crash cannot be uploaded while the server is stopped.
        crash("while down");
        // Restarting points the SDK at a new server; the stored report should go out with the next
        // upload.
        server = startBugfly();
        crash("later");
        // The stored report arrives before the one for the later crash.
        assertEquals("while down", ((Error) server.reports.poll(10, TimeUnit.SECONDS)).message);
        assertEquals("later", ((Error) server.reports.poll(10, TimeUnit.SECONDS)).message);
    }

    @Test
    public void userInfoIsRecordedAndUploaded() throws Exception {
        // Setting a user ID on its own triggers an upload of a UserInfoList.
        Context.global().setUserId("u-42");
        UserInfoList list = (UserInfoList) server.reports.poll(10, TimeUnit.SECONDS);
        assertEquals("u-42", list.list.get(0).userId);
        assertEquals(4, list.list.get(0).startType); // a change of user
        assertEquals("demo-app", Context.global().getBugflyId());
    }

    @Test
    public void anrTraceFileIsReported() throws Exception {
        Field field = BugflyAnrListener.class.getDeclaredField("sFileObserver");
        field.setAccessible(true);
        // The static observer is read with a null target.
        FileObserver observer = (FileObserver) field.get(null);
        observer.onEvent(FileObserver.CLOSE_WRITE, "notes.txt"); // not a trace file
        // A name of the trace form; the report message is expected to be its full path under
        // /data/anr.
        observer.onEvent(FileObserver.CLOSE_WRITE, "anr_2026-12-25");
        Error report = (Error) server.reports.poll(10, TimeUnit.SECONDS);
        assertEquals("anr", report.type);
        assertEquals("/data/anr/anr_2026-12-25", report.message);
        // The stack begins with the thread named in the report followed by "(".
        assertTrue(report.stack.startsWith(report.thread + "(")); // main thread first
        // No second report, so the notes.txt event produced none.
        assertNull(server.reports.poll(200, TimeUnit.MILLISECONDS));
    }
}
