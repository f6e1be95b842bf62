/* Callback for Toolkit.openFile. */
package com.obbedex.bugfly.util;

public interface LineHandler {
    boolean onLine(String line);
}
