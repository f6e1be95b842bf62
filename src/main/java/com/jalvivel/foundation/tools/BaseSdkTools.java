package com.jalvivel.foundation.tools;

/** SDK-wide state shared by the foundation parts. */
public class BaseSdkTools {

    private static final BaseSdkTools instance = new BaseSdkTools();
    private volatile boolean isRNSdkRunning;

    public static BaseSdkTools getInstance() {
        return instance;
    }

    /** Set when the React Native SDK starts in this process. */
    public void setRNSdkRunning(boolean running) {
        isRNSdkRunning = running;
    }
}
