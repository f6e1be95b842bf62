/* Stand-in for React Native (a host that can't run here): makes the maps and argument lists handed to JS. */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray fromJavaArgs(Object[] args) {
        WritableArray array = new WritableArray();
        array.addAll(Arrays.asList(args));
        return array;
    }

    /** The map's strings, numbers, booleans and nested maps as a bundle. */
    public static Bundle toBundle(ReadableMap map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value instanceof Number) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof ReadableMap) {
                bundle.putBundle(entry.getKey(), toBundle((ReadableMap) value));
            }
        }
        return bundle;
    }
}
