/*
 * Adapts NativeCrashProxy.parseCrashIniLine to the LineHandler callback. Each line is passed on
 * together with the map given at construction, and that method's boolean result is returned.
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.util.LineHandler;

import java.util.HashMap;

public final class NativeCrashIniLineHandler implements LineHandler {
    public final HashMap<String, String> map;

    public NativeCrashIniLineHandler(HashMap<String, String> map) {
        this.map = map;
    }

    @Override
    public final boolean onLine(String line) {
        return NativeCrashProxy.parseCrashIniLine(this.map, line);
    }
}
