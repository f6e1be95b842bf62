package com.sydatec.core.picker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gathers the results of one request. A single pick resolves with its object; a multiple pick
 * resolves with the array once the awaited count has arrived. The first problem rejects.
 */
public class ResultCollector {

    private final Promise mPromise;
    private final boolean mMultiple;
    private final JSONArray mResults = new JSONArray();
    private int mWaitCount;

    public ResultCollector(Promise promise, boolean multiple) {
        mPromise = promise;
        mMultiple = multiple;
    }

    public synchronized void setWaitCount(int waitCount) {
        mWaitCount = waitCount;
    }

    public synchronized void notifySuccess(JSONObject result) {
        if (!mMultiple) {
            mPromise.resolve(result);
            return;
        }
        mResults.put(result);
        if (mResults.length() >= mWaitCount) {
            mPromise.resolve(mResults);
        }
    }

    public synchronized void notifyProblem(String code, String message) {
        mPromise.reject(code, message);
    }

    public synchronized void notifyProblem(String code, Throwable throwable) {
        mPromise.reject(code, throwable.getMessage(), throwable);
    }
}
