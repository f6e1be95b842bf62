/*
 * Thrown when tagged data does not match what the reader asks for.
 */
package com.obbedex.bugfly.serialize;

public class DeserializeException extends RuntimeException {
    public DeserializeException(String message) {
        super(message);
    }
}
