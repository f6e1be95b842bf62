/* Stand-in for React Native (a host that can't run here): base of the native modules, with their React context. */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public java.util.Map<String, Object> getConstants() {
        return null;
    }

    protected final android.app.Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }

    public final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }
}
