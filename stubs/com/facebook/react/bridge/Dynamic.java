/* Stand-in for React Native (a host that can't run here): a value from JS of any type. */
package com.facebook.react.bridge;

public interface Dynamic {
    ReadableType getType();

    String asString();

    double asDouble();

    boolean asBoolean();
}
