/*
 * Shared by the tagged reader and writer: strings travel as UTF-8 bytes.
 */
package com.obbedex.bugfly.serialize;

import java.nio.charset.StandardCharsets;

public class CoderStream {
    protected String toString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    protected byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
