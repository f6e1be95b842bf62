/* Builds its value with hold() on the first get() and keeps it. */
package com.obbedex.bugfly.util;

public abstract class ObjectHolder<T> {
    private T mValue;
    private boolean mHeld = false;

    public abstract T hold();

    public synchronized T get() {
        if (!mHeld) {
            mValue = hold();
            mHeld = true;
        }
        return mValue;
    }
}
