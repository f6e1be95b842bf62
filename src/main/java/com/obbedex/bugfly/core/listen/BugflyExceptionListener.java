/*
 * Installs this class as the process-wide default uncaught exception handler, so Java crashes are
 * reported to JavaCrashProxy and then passed on to the handler that was default before. Instances
 * form a stack. Enabling installs every stacked instance and starts a single-thread scheduler.
 * Every 10 seconds that scheduler checks whether another handler has become the default and, if
 * so, installs a new instance on top of it. Disabling pops instances and restores each one's
 * backup while it is still the default, marks the remaining ones omitted, and shuts the scheduler
 * down. enable drives both transitions through a StateHelper.
 */
package com.obbedex.bugfly.core.listen;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ExitManager;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.core.StateHelper;
import com.obbedex.bugfly.log.Logger;
import com.obbedex.bugfly.proxy.JavaCrashProxy;

import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BugflyExceptionListener implements Thread.UncaughtExceptionHandler{
    private static final int STATE_DISABLED = 2;
    private static final int STATE_ENABLED = 1;
    private static ScheduledFuture<?> sScheduledFuture;
    private static ScheduledExecutorService sScheduledService;
    /**
     * Holds the platform handler, whose class name starts with
     * com.android.internal.os.RuntimeInit$. It is recorded by the first install that sees it,
     * whichever instance that is.
     */
    private static Thread.UncaughtExceptionHandler sSystemHandler = null;
    private static final StateHelper sStateHelper = new StateHelper(STATE_DISABLED);
    /**
     * The newest instance is on top. Each instance wraps the handler that was the default when
     * that instance installed itself.
     */
    private static final Stack<BugflyExceptionListener> sHandlers = new Stack<>();
    static {
        sStateHelper.register(STATE_ENABLED, state -> {
            // A fresh executor is created on each enable because the disabled handler shuts the
            // previous one down and nulls it.
            sScheduledService = Executors.newSingleThreadScheduledExecutor();
            for (BugflyExceptionListener handler : sHandlers) {
                handler.install();
            }
            sScheduledFuture = sScheduledService.scheduleAtFixedRate(() -> {
                // Runs under the state lock that enable and disable hold, so it never walks the
                // stack while disable pops it, and does nothing once disable has run.
                synchronized (sStateHelper) {
                    if (sScheduledService == null) return;
                    // 定期检查默认UEH，被替换时重新安装
                    Class<?> cls = Thread.getDefaultUncaughtExceptionHandler().getClass();
                    boolean got = cls == BugflyExceptionListener.class;
                    if (!got) {
                        Logger.inner(BugflyExceptionListener.class, "got UEH %s, replace it", cls.getName());
                        // If another handler has replaced ours, a new instance is stacked. Its
                        // install below saves the newcomer as its backup, so both our instances
                        // and the newcomer stay in the chain.
                        BugflyExceptionListener handler = new BugflyExceptionListener();
                        sHandlers.push(handler);
                    }
                    // Calling install on instances that are already installed only clears their
                    // omitted flag, so only the new instance changes the default.
                    for (BugflyExceptionListener handler : sHandlers) {
                        handler.install();
                    }
                }
            }, 0, 10, TimeUnit.SECONDS);
            return STATE_ENABLED;
        });

        sStateHelper.register(STATE_DISABLED, state -> {
            Logger.inner(Thread.getDefaultUncaughtExceptionHandler().getClass(), "current ueh");
            // Pops from the newest instance. uninstall(true) restores the backup only while that
            // instance is still the default, so unwinding stops at the first instance that
            // something else has wrapped. Example: stack A,B with B as default: B restores A, then
            // A restores the original, and the stack ends up empty.
            while (sHandlers.size() > 0) {
                BugflyExceptionListener handler = sHandlers.pop();
                if (!handler.uninstall(true)) {
                    // the default handler is no longer this one
                    sHandlers.push(handler);
                    break;
                }
            }
            if (sHandlers.size() == 0){
                Logger.inner("all ueh uninstalled");
            } else {
                Logger.inner(sHandlers.size() + " handler(s) left");
            }
            // Instances that could not be removed stay in the chain but are flagged omitted.
            for (BugflyExceptionListener handler : sHandlers) {
                handler.uninstall(false);
            }

            Logger.inner(Thread.getDefaultUncaughtExceptionHandler().getClass(), "current ueh");

            // cancel(false) lets a check that is already running finish instead of interrupting
            // it.
            sScheduledFuture.cancel(false);
            sScheduledFuture = null;
            sScheduledService.shutdown();
            sScheduledService = null;
            return STATE_DISABLED;
        });
    }

    public static void enable(boolean v) {
        sStateHelper.change(v ? STATE_ENABLED : STATE_DISABLED);
    }

    private Thread.UncaughtExceptionHandler mBackupHandler;
    private boolean mInstalled = false;
    private boolean mOmitted = false;


    public void install() {
        synchronized (this) {
            // A repeated install keeps the first backup and only clears the omitted flag.
            if (!mInstalled) {
                mBackupHandler = Thread.getDefaultUncaughtExceptionHandler();
                if (mBackupHandler != null && mBackupHandler.getClass().getName().startsWith("com.android.internal.os.RuntimeInit$")
                    && sSystemHandler == null) {
                    Logger.inner(BugflyExceptionListener.class, "got system ueh: %s", mBackupHandler.getClass().getName());
                    sSystemHandler = mBackupHandler;
                }
                Thread.setDefaultUncaughtExceptionHandler(this);
                Logger.inner(BugflyExceptionListener.class, "UEH install %s->%s", mBackupHandler.getClass().getName(), BugflyExceptionListener.class.getName());
                mInstalled = true;
            } else {
                mOmitted = false;
            }
        }
    }

    public boolean uninstall(boolean force) {
        synchronized (this) {
            // The instance is marked omitted even when the default is left unchanged, such as when
            // force is false or another handler sits on top.
            mOmitted = true;
            if (force && Thread.getDefaultUncaughtExceptionHandler() == this) {
                Thread.setDefaultUncaughtExceptionHandler(mBackupHandler);
                Logger.inner("UEH recover %s->%s", BugflyExceptionListener.class.getName(), mBackupHandler.getClass().getName());
                return true;
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread currentThread, Throwable throwable) {
        Logger.w("java crash caught");
        ExitManager.global().inc();
        // Scans the crashing thread's own stack for frames of this class, which detects re-entry
        // through a chained handler so the crash is reported only once; a re-entered or omitted
        // instance reports nothing but still delegates below.
        StackTraceElement[] elements = currentThread.getStackTrace();
        boolean got = false;
        boolean report = !mOmitted;
        for (StackTraceElement element : elements) {
            if (element.getClassName().equals(BugflyExceptionListener.class.getName())) {
                if (got) { // Thread.UncaughtExceptionHandler.uncaughtException is called recursively
                    report = false;
                } else {
                    got = true;
                }
            }
        }
        // The crash is reported synchronously before delegation, because the backup handler,
        // usually the system one, may end the process. Without a report, JavaCrashProxy does not
        // lower the counter raised above, so it is lowered here.
        if (report) {
            Dockable.instanceOf(JavaCrashProxy.class).unloadSync(Routine.CRASH_OCCURRED, currentThread, throwable);
        } else {
            ExitManager.global().dec();
        }

        // Delegating keeps whatever handler was the default before this instance working.
        if (mBackupHandler != null) {
            mBackupHandler.uncaughtException(currentThread, throwable);
        }
    }
}
