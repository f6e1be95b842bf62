/* Stand-in for React Native (a host that can't run here): makes the maps and argument lists handed to JS. */
package com.facebook.react.bridge;

import java.util.Arrays;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray fromJavaArgs(Object[] args) {
        WritableArray array = new WritableArray();
        array.addAll(Arrays.asList(args));
        return array;
    }
}
