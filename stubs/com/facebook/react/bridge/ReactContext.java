/*
 * Stand-in for React Native (a host that can't run here): the React context. Its JS modules are
 * the device event emitter, which keeps each event sent to JS in emittedEvents.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {

    public final List<Object[]> emittedEvents = new ArrayList<>();

    private final CatalystInstance catalystInstance = new CatalystInstance(this);

    public ReactContext(Context base) {
        super(base);
    }

    private Activity currentActivity;

    /** The host tells the context which activity is in front. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @SuppressWarnings("unchecked")
    public <T> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface == DeviceEventManagerModule.class ? (T) new DeviceEventManagerModule(this) : null;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> emittedEvents.add(new Object[]{name, data});
        return (T) emitter;
    }
}
