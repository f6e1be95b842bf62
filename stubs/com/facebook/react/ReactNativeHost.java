/* Stand-in for React Native (a host that can't run here): the app's RN host with its instance manager. */
package com.facebook.react;

public class ReactNativeHost {

    private final ReactInstanceManager reactInstanceManager;
    private final boolean useDeveloperSupport;

    public ReactNativeHost(ReactInstanceManager reactInstanceManager, boolean useDeveloperSupport) {
        this.reactInstanceManager = reactInstanceManager;
        this.useDeveloperSupport = useDeveloperSupport;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public boolean getUseDeveloperSupport() {
        return useDeveloperSupport;
    }
}
