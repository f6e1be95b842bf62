/* Stand-in for React Native (a host that can't run here): a map handed to JS. */
package com.facebook.react.bridge;

public class WritableMap extends ReadableMap {

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        put(key, value);
    }
}
