/* Stand-in for React Native (a host that can't run here): the device event module: the JS emitter and the back key. */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.ReactContext;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }

    private final ReactContext reactContext;

    public DeviceEventManagerModule(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Tells JS that the back key was pressed. */
    public void emitHardwareBackPressed() {
        reactContext.getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }
}
