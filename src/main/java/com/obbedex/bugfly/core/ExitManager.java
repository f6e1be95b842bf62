/*
 * Counts crash work still running; waitEmpty blocks until the count is back to zero (at most 5 s),
 * so the process is not ended while a report is being written.
 */
package com.obbedex.bugfly.core;

public class ExitManager {
    private static final ExitManager sGlobal = new ExitManager();
    private int mCount = 0;

    public static ExitManager global() {
        return sGlobal;
    }

    public synchronized void inc() {
        mCount++;
    }

    public synchronized void dec() {
        if (mCount > 0) mCount--;
        notifyAll();
    }

    public synchronized void waitEmpty() {
        long end = System.currentTimeMillis() + 5000;
        long left;
        while (mCount > 0 && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
