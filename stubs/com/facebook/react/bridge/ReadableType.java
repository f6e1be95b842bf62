/* Stand-in for React Native (a host that can't run here): the type of a value from JS. */
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
