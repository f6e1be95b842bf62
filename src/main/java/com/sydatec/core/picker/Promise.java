package com.sydatec.core.picker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settles a request once: resolve hands the value to the resolve callback, reject hands a JSON
 * object with "code" and "message" to the reject callback.
 */
public class Promise {

    private final Callback mResolve;
    private final Callback mReject;
    private boolean mSettled;

    public Promise(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    public synchronized void resolve(Object value) {
        if (mSettled) return;
        mSettled = true;
        mResolve.invoke(value);
    }

    public void reject(String code, String message) {
        reject(code, message, null);
    }

    public synchronized void reject(String code, String message, Throwable e) {
        if (mSettled) return;
        mSettled = true;
        JSONObject error = new JSONObject();
        try {
            error.put("code", code);
            error.put("message", e != null && message == null ? e.getMessage() : message);
        } catch (JSONException ignored) {
        }
        mReject.invoke(error);
    }
}
