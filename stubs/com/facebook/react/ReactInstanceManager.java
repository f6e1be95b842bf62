/* Stand-in for React Native (a host that can't run here): holds the running React context. */
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public class ReactInstanceManager {

    private final ReactContext currentReactContext;

    public ReactInstanceManager(ReactContext currentReactContext) {
        this.currentReactContext = currentReactContext;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }
}
