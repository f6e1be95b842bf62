/* Stand-in for React Native (a host that can't run here): a native module that JS calls by name. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
