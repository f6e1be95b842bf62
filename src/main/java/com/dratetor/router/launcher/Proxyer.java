package com.dratetor.router.launcher;

import android.content.Intent;

import com.dratetor.router.component.ServiceComponent;
import com.dratetor.router.pool.ComponentPool;

/** Hands host callbacks on to every registered component. */
public final class Proxyer {
    private static final Proxyer INSTANCE = new Proxyer();

    private Proxyer() { }

    public static Proxyer getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ServiceComponent c : ComponentPool.getInstance().getComponents()) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }
}
