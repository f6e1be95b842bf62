/* Callback for Toolkit.openFile. */
package com.obbedex.bugfly.util;

/**
 * Implementations may throw IOException, which onReader passes on to its caller.
 */
public interface FileReaderHandler {
    void onReader(java.io.BufferedReader reader) throws java.io.IOException;
}
