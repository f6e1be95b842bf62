package com.dratetor.router.pool;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Shared state: the host context, the project info, and key/value fields set from JS or native. */
public final class ProxyPool {
    /** The one instance; Kotlin callers read it as ProxyPool.instance. */
    public static final ProxyPool instance = new ProxyPool();

    private final Map<String, Object> fields = new ConcurrentHashMap<>();
    private final ProjectInfo projectInfo = new ProjectInfo();
    private Context context;

    private ProxyPool() { }

    public static ProxyPool getInstance() {
        return instance;
    }

    public void putField(String key, Object value) {
        fields.put(key, value);
    }

    public Object getField(String key) {
        return fields.get(key);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    /** Project information; nativeCode prefixes the patch names built for this app. */
    public static class ProjectInfo {
        private String nativeCode = "";

        public String getNativeCode() {
            return nativeCode;
        }

        public void setNativeCode(String nativeCode) {
            this.nativeCode = nativeCode;
        }
    }
}
