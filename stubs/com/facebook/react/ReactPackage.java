/* Stand-in for React Native (a host that can't run here): a package of native modules handed to the RN host. */
package com.facebook.react;

public interface ReactPackage {
}
