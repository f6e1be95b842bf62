/*
 * A module of the SDK, one instance per class. unload hands a routine to the module itself, ship
 * hands it to the modules it established in plan() and then calls its own homeward point once per
 * module that handled it. The plain forms run in order on one shared thread, the Sync forms at once.
 * Arguments fill a method's parameters from the left; missing ones are null.
 */
package com.obbedex.bugfly.core;

import com.obbedex.bugfly.log.Logger;
import com.obbedex.bugfly.util.CastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Dockable {
    private static final Map<Class<?>, Dockable> sInstances = new HashMap<>();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "bugfly-dock");
        t.setDaemon(true);
        return t;
    });
    private final List<Dockable> mDocks = new ArrayList<>();

    public static <T extends Dockable> T instanceOf(Class<T> cls) {
        synchronized (sInstances) {
            Dockable d = sInstances.get(cls);
            if (d == null) {
                try {
                    d = cls.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // registered before plan() so that modules establishing each other find this one
                sInstances.put(cls, d);
                d.plan();
            }
            return CastUtil.cast(d);
        }
    }

    protected void plan() {
    }

    protected void establish(Class<? extends Dockable> cls) {
        mDocks.add(instanceOf(cls));
    }

    protected void log(String format, Object... args) {
        Logger.inner(getClass(), format, args);
    }

    public void unload(Routine routine, Object... args) {
        sExecutor.execute(() -> deliver(routine, false, args));
    }

    public Object unloadSync(Routine routine, Object... args) {
        return deliver(routine, false, args);
    }

    protected void ship(Routine routine, Object... args) {
        sExecutor.execute(() -> shipSync(routine, args));
    }

    protected void shipSync(Routine routine, Object... args) {
        for (Dockable dock : mDocks) {
            if (dock.findPoints(routine, false).isEmpty()) continue;
            Object result = dock.deliver(routine, false, args);
            deliver(routine, true, result);
        }
    }

    private List<Method> findPoints(Routine routine, boolean homeward) {
        List<Method> points = new ArrayList<>();
        for (Method m : getClass().getMethods()) {
            ImportPoint p = m.getAnnotation(ImportPoint.class);
            if (p != null && p.routine() == routine && p.homeward() == homeward) points.add(m);
        }
        return points;
    }

    private Object deliver(Routine routine, boolean homeward, Object... args) {
        Object result = null;
        if (args == null) args = new Object[1];
        for (Method m : findPoints(routine, homeward)) {
            try {
                result = m.invoke(this, Arrays.copyOf(args, m.getParameterCount()));
            } catch (InvocationTargetException e) {
                Logger.w(e.getCause());
            } catch (Throwable t) {
                Logger.w(t);
            }
        }
        return result;
    }
}
