package com.dratetor.router.launcher;

import android.content.Intent;

import com.dratetor.router.component.ServiceComponent;
import com.dratetor.router.pool.ComponentPool;

/** Hands host callbacks on to every registered component. */
public final class Proxyer {
    /** The one instance; Kotlin callers read it as Proxyer.instance. */
    public static final Proxyer instance = new Proxyer();

    private Proxyer() { }

    public static Proxyer getInstance() {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ServiceComponent c : ComponentPool.getInstance().getComponents()) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }
}
