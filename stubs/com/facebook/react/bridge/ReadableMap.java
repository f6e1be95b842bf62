/* Stand-in for React Native (a host that can't run here): a map from JS. */
package com.facebook.react.bridge;

import java.util.HashMap;

public class ReadableMap extends HashMap<String, Object> {

    public boolean hasKey(String key) {
        return containsKey(key);
    }

    public boolean getBoolean(String key) {
        return (Boolean) get(key);
    }

    public int getInt(String key) {
        return ((Number) get(key)).intValue();
    }
}
