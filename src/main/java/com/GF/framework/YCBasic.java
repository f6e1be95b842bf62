package com.GF.framework;

/** The YC basic singleton; init marks it ready once. */
public final class YCBasic {
    private static final YCBasic INSTANCE = new YCBasic();
    private volatile boolean initialized;

    private YCBasic() { }

    public static YCBasic getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
