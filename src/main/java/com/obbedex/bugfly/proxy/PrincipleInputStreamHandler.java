/*
 * Bridges the InputStreamHandler callback to PrincipleProxy.readServerPrinciple, handing it the
 * ByteArrayOutputStream given at construction and the stream received. Any IOException from that
 * call propagates to whoever invokes the handler.
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.util.InputStreamHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PrincipleInputStreamHandler implements InputStreamHandler {
    public final ByteArrayOutputStream stream;

    public PrincipleInputStreamHandler(ByteArrayOutputStream stream) {
        this.stream = stream;
    }

    @Override
    public final void onInputStream(InputStream inputStream) throws IOException {
        PrincipleProxy.readServerPrinciple(this.stream, inputStream);
    }
}
