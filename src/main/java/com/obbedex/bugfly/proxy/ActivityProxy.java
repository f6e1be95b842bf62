/*
 * Follows activity lifecycle callbacks: which activity is in front, when it was resumed and paused,
 * how long the last run lasted and how long the activity took from create to resume.
 */
package com.obbedex.bugfly.proxy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obbedex.bugfly.core.Dockable;

public class ActivityProxy extends Dockable implements Application.ActivityLifecycleCallbacks {
    /**
     * Taken when this proxy object is constructed, not when an activity starts.
     */
    private final long mCreatedTime = System.currentTimeMillis();
    private long mActivityCreatedAt;
    private long mResumedAt;
    private long mPausedAt;
    private long mLoadingTime;
    private boolean mForeground;
    private String mActivityName = "unknown";

    public long getCreatedTime() { return mCreatedTime; }
    public boolean isForeground() { return mForeground; }
    public String getActivityName() { return mActivityName; }
    public long getResumedTime() { return mResumedAt; }
    public long getPausedTime() { return mPausedAt; }
    public long getLoadingTime() { return mLoadingTime; }
    /**
     * Both scene getters return -1 in every case.
     */
    public int getServerScene() { return -1; }
    public int getClientScene() { return -1; }

    /**
     * A run counts as finished when the pause is at or after the resume. Resumed at 1000 and
     * paused at 4000 gives 3000. Resumed again at 5000 and read at 7000 gives 2000, counted up to
     * now. Before any callback both times are 0 and the result is 0.
     */
    public long getLastRunningPeriod() {
        return mPausedAt >= mResumedAt ? mPausedAt - mResumedAt : System.currentTimeMillis() - mResumedAt;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityCreatedAt = System.currentTimeMillis();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumedAt = System.currentTimeMillis();
        // Loading time runs from create to resume: created at 100 and resumed at 350 gives 250.
        // Clearing the create time means a resume with no new create, such as returning to the
        // same activity, keeps the previous loading time.
        if (mActivityCreatedAt > 0) mLoadingTime = mResumedAt - mActivityCreatedAt;
        mActivityCreatedAt = 0;
        mForeground = true;
        mActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPausedAt = System.currentTimeMillis();
        mForeground = false;
    }

    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
