package com.dratetor.router.protocol.function.react;

/** A component that brings a React package (and optionally its own bundle) to the RN host. */
public interface ReactBundleProtocol {
    String bundleName();

    String moduleName();

    Object getReactPackage();
}
