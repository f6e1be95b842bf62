package com.dratetor.router.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.protocol.lifecycle.ApplicationLifecycleProtocol;
import com.dratetor.router.utils.Params;

/**
 * Base of the program's components: receives the application and activity lifecycle from the
 * launcher (the callbacks of ApplicationLifecycleProtocol plus the activity ones); attaching the base context registers the component in ComponentPool
 * and hands the context to ProxyPool, as onCreate hands it the activity.
 */
public class ServiceComponent implements ApplicationLifecycleProtocol {
    private Context context;
    private Activity activity;

    public void attachBaseContext(Context context) {
        this.context = context;
        ProxyPool.getInstance().setContext(context);
        ComponentPool.getInstance().register(this);
    }

    public void initApplication(Params params) { }

    public void beforeOnCreate(Params params) { }

    public void onCreate(Activity activity, Params params) {
        this.activity = activity;
        ProxyPool.getInstance().setContext(activity);
    }

    public void onNewIntent(Intent intent) { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    public void onTerminate() { }

    public void onLowMemory() { }

    public void onTrimMemory(int level) { }

    public void onApplicationConfigurationChanged(Configuration newConfig) { }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }
}
