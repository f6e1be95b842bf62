package com.dratetor.reactnative;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/** Helpers for talking to the React Native side. */
public class RnHelper {

    /** Sends the event to JS listeners through the device event emitter; nothing while no React context runs. */
    public static void emitEvent(ReactInstanceManager manager, String eventName, Object params) {
        ReactContext context = manager.getCurrentReactContext();
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }
}
