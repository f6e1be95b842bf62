/* Stand-in for React Native (a host that can't run here): the device event module's JS emitter. */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
