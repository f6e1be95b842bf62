/*
 * Parent of the Java, native and ANR crash modules: passes the principle on to them, and marks the
 * process as crashed once (MARK_CRASHED answers true only the first time).
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ImportPoint;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.entity.Principle;

import java.util.concurrent.atomic.AtomicBoolean;

public class CrashProxy extends Dockable {
    private final AtomicBoolean mCrashed = new AtomicBoolean(false);

    @Override
    protected void plan() {
        establish(JavaCrashProxy.class);
        establish(NativeCrashProxy.class);
        establish(AnrProxy.class);
    }

    @ImportPoint(routine = Routine.SET_PRINCIPLE)
    public void onPrinciple(Principle principle) {
        ship(Routine.SET_PRINCIPLE, principle);
    }

    @ImportPoint(routine = Routine.MARK_CRASHED)
    public Boolean onMarkCrashed() {
        return mCrashed.compareAndSet(false, true);
    }
}
