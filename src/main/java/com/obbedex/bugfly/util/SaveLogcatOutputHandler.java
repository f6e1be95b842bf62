/*
 * Holds a fixed string as an OutputStreamHandler; when openFile provides the opened stream, the
 * string and stream go to LogcatToolkit.writeLogcat, and any IOException propagates back
 * to openFile, which logs it.
 */
package com.obbedex.bugfly.util;

import java.io.IOException;
import java.io.OutputStream;

public final class SaveLogcatOutputHandler implements OutputStreamHandler {
    public final String content;

    public SaveLogcatOutputHandler(String content) {
        this.content = content;
    }

    @Override
    public final void onOutputStream(OutputStream outputStream) throws IOException {
        LogcatToolkit.writeLogcat(this.content, outputStream);
    }

}
