package com.dratetor.router.protocol.function.react;

/** The RN host holder: its ReactNativeHost and ReactInstanceManager (untyped). */
public interface ReactHelperProtocol {
    Object getReactInstanceManager();

    Object getReactNativeHost();

    boolean isUseDeveloperSupport();
}
