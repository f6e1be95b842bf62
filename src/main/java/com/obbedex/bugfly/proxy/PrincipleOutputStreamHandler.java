/*
 * Bridges the OutputStreamHandler callback to PrincipleProxy.writeServerPrinciple, passing the
 * Strategy held since construction and the stream received. Any IOException from that call
 * propagates to whoever invokes the handler.
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.packages.Strategy;
import com.obbedex.bugfly.util.OutputStreamHandler;

import java.io.IOException;
import java.io.OutputStream;

public final class PrincipleOutputStreamHandler implements OutputStreamHandler {
    public final Strategy strategy;

    public PrincipleOutputStreamHandler(Strategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public final void onOutputStream(OutputStream outputStream) throws IOException {
        PrincipleProxy.writeServerPrinciple(this.strategy, outputStream);
    }
}
