/*
 * Adapts a shared int array into a LineHandler, passing each line and that array to
 * DeviceToolkit's injection-dylib check, whose boolean result decides whether reading continues.
 */
package com.obbedex.bugfly.util;

public final class InjectionDylibLineHandler implements LineHandler {
    public final int[] counts;

    public InjectionDylibLineHandler(int[] counts) {
        this.counts = counts;
    }

    @Override
    public final boolean onLine(String line) {
        return DeviceToolkit.countInjectionDylib(this.counts, line);
    }
}
