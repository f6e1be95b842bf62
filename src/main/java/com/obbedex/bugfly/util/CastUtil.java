/* Unchecked cast to the type the caller expects. */
package com.obbedex.bugfly.util;

public class CastUtil {
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object o) {
        return (T) o;
    }
}
