/*
 * Turns an uncaught Java exception into an Error, with the last minute of logcat when the
 * principle enables it, and hands it synchronously to the upload routine; it then lowers the exit
 * counter that the exception listener raised.
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ExitManager;
import com.obbedex.bugfly.core.ImportPoint;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.core.listen.BugflyExceptionListener;
import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.util.ApplicationToolkit;
import com.obbedex.bugfly.util.LogcatToolkit;

public class JavaCrashProxy extends Dockable {
    private volatile boolean mLogcatEnabled;

    @Override
    protected void plan() {
        establish(ServerProxy.class);
    }

    @ImportPoint(routine = Routine.SET_PRINCIPLE)
    public void onPrinciple(Principle principle) {
        mLogcatEnabled = principle.LogcatEnabled;
        BugflyExceptionListener.enable(principle.JavaEnabled);
    }

    @ImportPoint(routine = Routine.CRASH_OCCURRED)
    public void onCrashOccurred(Thread thread, Throwable throwable) {
        try {
            Error error = Error.fromThrowable(thread, throwable);
            if (mLogcatEnabled) {
                error.logcat = LogcatToolkit.readLogcat();
            }
            shipSync(Routine.UPLOAD_ERROR, error, ApplicationToolkit.getCmdline());
        } finally {
            ExitManager.global().dec();
        }
    }
}
