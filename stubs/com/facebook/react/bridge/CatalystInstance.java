/* Stand-in for React Native (a host that can't run here): calls into JS; an RCTDeviceEventEmitter.emit call is kept as an emitted event. */
package com.facebook.react.bridge;

public class CatalystInstance {

    private final ReactContext reactContext;

    CatalystInstance(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public void callFunction(String module, String method, WritableArray arguments) {
        if ("RCTDeviceEventEmitter".equals(module) && "emit".equals(method)) {
            reactContext.emittedEvents.add(arguments.toArray());
        }
    }
}
