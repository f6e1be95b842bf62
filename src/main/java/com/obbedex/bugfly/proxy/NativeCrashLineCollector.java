/*
 * Forwards each line to NativeCrashProxy.appendBacktraceLine as a LineHandler, together with the
 * builder held since construction, and returns its result.
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.util.LineHandler;

public final class NativeCrashLineCollector implements LineHandler {
    public final StringBuilder builder;

    public NativeCrashLineCollector(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final boolean onLine(String line) {
        return NativeCrashProxy.appendBacktraceLine(this.builder, line);
    }
}
