/* String maps in a Parcel: the size (-1 for null), then key and value of each entry. */
package com.obbedex.bugfly.util;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

public class ParcelabelToolkit {
    public static void writeStringMap(Map<String, String> map, Parcel dest) {
        // -1 tells a null map apart from an empty one, which writes 0.
        if (map == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        // Entries go in the map's iteration order. Parcel.writeString also accepts null keys and
        // values.
        for (Map.Entry<String, String> e : map.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public static Map<String, String> readStringMap(Parcel in) {
        int size = in.readInt();
        // Any negative size reads as null. Java evaluates the put arguments left to right, so each
        // key is read before its value, matching the writer.
        if (size < 0) return null;
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readString());
        }
        return map;
    }
}
