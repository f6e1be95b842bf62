/*
 * Stand-in for React Native (a host that can't run here): holds the React context; creating it
 * "in the background" marks it started and tells the listeners at once.
 */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final ReactContext currentReactContext;
    private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
    private boolean started;

    public ReactInstanceManager(ReactContext currentReactContext) {
        this.currentReactContext = currentReactContext;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return started;
    }

    public void createReactContextInBackground() {
        started = true;
        for (ReactInstanceEventListener listener : new ArrayList<>(listeners)) {
            listener.onReactContextInitialized(currentReactContext);
        }
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        currentReactContext.onHostResume(activity);
    }

    /**
     * The body is empty in this stub, unlike React Native, where pausing the host passes the pause
     * on to the current React context.
     */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        currentReactContext.onHostResume(null);
    }
}
