/* Callback for Toolkit.openFile. */
package com.obbedex.bugfly.util;

/**
 * onOutputStream may throw IOException, which goes on to the caller.
 */
public interface OutputStreamHandler {
    void onOutputStream(java.io.OutputStream outputStream) throws java.io.IOException;
}
