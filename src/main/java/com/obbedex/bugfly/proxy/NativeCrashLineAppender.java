/*
 * Adapts NativeCrashProxy.appendSymbolBacktraceLine to LineHandler. Each line is forwarded with
 * the builder given at construction, and that method's result is returned.
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.util.LineHandler;

public final class NativeCrashLineAppender implements LineHandler {
    public final StringBuilder builder;

    public NativeCrashLineAppender(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final boolean onLine(String line) {
        return NativeCrashProxy.appendSymbolBacktraceLine(this.builder, line);
    }
}
