/* A value that the owner's ownerSet fixes: later plain set calls no longer change it. */
package com.obbedex.bugfly.util;

public class OwnerHolder<T> {
    private T mValue;
    private boolean mOwned = false;

    public synchronized void set(T value) {
        if (!mOwned) mValue = value;
    }

    public synchronized void ownerSet(T value) {
        mValue = value;
        mOwned = true;
    }

    public synchronized T get() {
        return mValue;
    }
}
