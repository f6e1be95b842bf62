package com.dratetor.router.protocol.function;

import java.util.Map;

/** Hands native data to JavaScript. */
public interface BridgeProtocol {
    void emitToJavaScript(String name, Map<String, Object> body);
}
