/*
 * Shows one React Native root component full screen inside a plain Activity. navToActivitiy starts
 * it and passes the module name, the initial props and the orientation as intent extras. The
 * companion tracks the live instance so other code can finish it, optionally with a callback that
 * runs once onDestroy completes. The React host comes from the component registered in
 * ComponentPool, and the activity forwards pause, resume and destroy to its instance manager. The
 * root view is mounted only once the React context exists.
 */
package com.dratetor.react.component

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.react.ReactHelperProtocol

class ReactFullScreenActivity : Activity() {

    companion object {
        private const val KEY_ORIENTATION: String = "orientation"
        private const val KEY_MODULENAME: String = "moduleName"
        private const val KEY_INITIALPROPERTIES: String = "initialProperties"

        /**
         * The default orientation, SCREEN_ORIENTATION_BEHIND, matches the fallback that onCreate uses
         * when the extra is absent.
         */
        fun navToActivitiy(activity: Activity, moduleName: String, initialProperties: Bundle, requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            val intent = Intent(activity, ReactFullScreenActivity::class.java)
            intent.putExtra(KEY_ORIENTATION, requestedOrientation)
            intent.putExtra(KEY_MODULENAME, moduleName)
            intent.putExtra(KEY_INITIALPROPERTIES, initialProperties)
            activity.startActivity(intent)
        }

        /**
         * Set in onCreate and cleared by both finish helpers and by its own onDestroy; a newer
         * instance overwrites the older reference.
         */
        var currentActivity: ReactFullScreenActivity? = null
            private set

        fun finishActivity() {
            currentActivity?.finish()
            currentActivity = null
        }

        private var onDestroyCallback: (() -> Unit)? = null

        /**
         * After finishing, currentActivity is null, so a second call made before onDestroy runs
         * its callback at once and leaves the first pending.
         */
        fun finishActivityWithCallback(callback: () -> Unit) {
            val activity = currentActivity
            if (activity != null) {
                onDestroyCallback = callback
                activity.finish()
                currentActivity = null
            } else {
                // If the activity is not available, execute the callback immediately
                callback.invoke()
            }
        }

        /**
         * Cleared after invoking so that a later destroy does not run the same callback again.
         */
        internal fun notifyDestroyed() {
            onDestroyCallback?.invoke()
            onDestroyCallback = null
        }

        private const val TAG = "ReactFoundationActivity"
    }

    /**
     * Looked up on every access. The helper component must be registered and expose a host before
     * this activity is used, or the cast below fails.
     */
    private val reactNativeHost: ReactNativeHost
        get() {
            // Look up the registered React helper component and take its host
            val component = ComponentPool.instance.getComponent(ReactHelperProtocol::class.java.canonicalName ?: "")
            return (component as? ReactHelperProtocol)?.reactNativeHost as ReactNativeHost
        }

    private val reactInstanceManager: ReactInstanceManager
        get() {
            return reactNativeHost.reactInstanceManager
        }

    private lateinit var mReactRootView: ReactRootView
    private lateinit var moduleName: String
    /** The pending one-shot listener, removed at destroy if the context never came. */
    private var contextListener: ReactInstanceManager.ReactInstanceEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and before any content is set, because window features
        // cannot be requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The short-edges cutout mode exists only from API 28 on, so the SDK check guards the
        // attribute.
        if (hasDisplayCutout() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
        currentActivity = this
        requestedOrientation = intent.getIntExtra(KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_BEHIND)
        moduleName = intent.getStringExtra(KEY_MODULENAME) ?: ""
        mReactRootView = ReactRootView(this)

        // In developer mode, or when context creation has already begun, initView runs directly.
        // Otherwise a one-shot listener mounts the view once the background context is ready and
        // then removes itself, so later reloads do not mount it again; onDestroy removes it if
        // the context is not ready by then.
        if (!reactNativeHost.useDeveloperSupport) {
            if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                contextListener = object : ReactInstanceManager.ReactInstanceEventListener {
                    override fun onReactContextInitialized(context: ReactContext) {
                        Log.i(TAG, "onReactContextInitialized")
                        initView()
                        reactInstanceManager.removeReactInstanceEventListener(this)
                    }
                }
                reactInstanceManager.addReactInstanceEventListener(contextListener!!)
                reactInstanceManager.createReactContextInBackground()
                Log.i(TAG, "createReactContextInBackground")
            } else {
                initView()
            }
        } else {
            initView()
        }


    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager.onHostPause(this);
    }

    override fun onResume() {
        super.onResume()
        reactInstanceManager.onHostResume(this);
    }

    /**
     * The host is told first, then the app is unmounted and the view detached; the view has no
     * parent when initView never ran.
     */
    override fun onDestroy() {
        reactInstanceManager.onHostDestroy(this);
        contextListener?.let { reactInstanceManager.removeReactInstanceEventListener(it) }
        mReactRootView.unmountReactApplication()
        (mReactRootView.parent as? ViewGroup)?.removeView(mReactRootView)
        if (currentActivity === this) currentActivity = null
        super.onDestroy()
        // Runs after super.onDestroy, so a pending callback sees the activity fully torn down.
        notifyDestroyed()
    }

    /**
     * super is not called, so the system never finishes the activity on back; JS decides. With no
     * React context yet, back does nothing.
     */
    override fun onBackPressed() {
        reactInstanceManager.currentReactContext?.getNativeModule(DeviceEventManagerModule::class.java)?.emitHardwareBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent is replaced by an empty one before being forwarded.
        Proxyer.instance.onActivityResult(requestCode, resultCode, data ?: Intent())
    }


    /**
     * Reached either straight from onCreate or from the context-initialized listener, on whichever
     * thread delivers that event.
     */
    private fun initView() {
        Log.i(TAG, "initView")
        mReactRootView.startReactApplication(
            reactInstanceManager,
            moduleName,
            intent.getBundleExtra(KEY_INITIALPROPERTIES) // Properties for your React component
        )
        setContentView(mReactRootView)
        Log.i(TAG, "setContentView")
    }

    /**
     * Reads the platform's built-in cutout string resource and reports a cutout when it exists and
     * is non-empty; any lookup failure counts as no cutout.
     */
    private fun hasDisplayCutout(): Boolean {
        return try {
            val resourceId = getResources().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android")
            val spec: String? = if (resourceId > 0) getResources().getString(resourceId) else null
            spec != null && !TextUtils.isEmpty(spec)
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }
}
