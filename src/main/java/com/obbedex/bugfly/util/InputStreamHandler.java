/* Callback for Toolkit.openFile. */
package com.obbedex.bugfly.util;

/**
 * onInputStream may throw IOException, which goes on to the caller.
 */
public interface InputStreamHandler {
    void onInputStream(java.io.InputStream inputStream) throws java.io.IOException;
}
