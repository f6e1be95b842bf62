/*
 * Lets JavaScript open and close named React Native components, either as a full-screen activity
 * or as a full-screen dialog that hosts a ReactRootView over the current activity. On the dialog
 * path, the bridge builds a root view and, if needed, waits for the React context to be created.
 * It then shows an XXDialog and starts the component inside it. The rootViews and dialogs maps,
 * both keyed by component name, hold what is live. pendingRelease records names that a hide has
 * asked for, so a show that is still waiting for the context is dropped. Work that touches views
 * is posted to the UI thread, and every call resolves its promise with an empty string, whether it
 * succeeded or not.
 */
package com.dratetor.react.component

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.jalvivel.foundation.keybroad.EditTextHelper
import com.dratetor.react.component.navigation.R
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.protocol.function.react.ReactHelperProtocol
import com.renrilix.xxdialog.DialogViewHolder
import com.renrilix.xxdialog.XXDialog

import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

class TSRNViewControllerBridge(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript reads these ActivityInfo orientation values and can pass one back as the integer
     * "orientation" option to showModule or showPortrait.
     */
    override fun getConstants(): Map<String, Any> {
        return mapOf(
            "SCREEN_ORIENTATION_SENSOR_LANDSCAPE" to ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            "SCREEN_ORIENTATION_SENSOR_PORTRAIT" to ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            "SCREEN_ORIENTATION_LANDSCAPE" to ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            "SCREEN_ORIENTATION_PORTRAIT" to ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            "SCREEN_ORIENTATION_BEHIND" to ActivityInfo.SCREEN_ORIENTATION_BEHIND
        )
    }

    override fun getName(): String {
        return "TSRNViewControllerBridge"
    }

    /**
     * Bound to the main looper. It is used when no activity can be resolved, and for the second
     * decor-removal pass in detachDialog.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Prefers React's current activity, then falls back to the ProxyPool context, but only if that
     * context is an Activity. Otherwise it returns null.
     */
    private fun resolveActivity(): Activity? {
        val activity = currentActivity
        if (activity != null) {
            return activity
        }

        val ctx = ProxyPool.instance.context
        if (ctx is Activity) {
            return ctx
        }

        return null
    }

    /**
     * runOnUiThread runs the action at once when already on the main thread. The handler fallback
     * always posts it to a later loop.
     */
    private fun runOnUi(action: () -> Unit) {
        val activity = resolveActivity()
        if (activity != null) {
            activity.runOnUiThread(action)
            return
        }
        uiHandler.post(action)
    }

    /**
     * If there is no activity, or isOpenNewActivity is true, the promise resolves before any view
     * work. On the dialog path, showModal resolves it once the component is set up or dropped.
     */
    @ReactMethod
    fun showModule(name: String, options: ReadableMap, promise: Promise) {
        Debugger.info("showModule $name", getName())
        val activity = resolveActivity()
        if (activity == null) {
            Debugger.info("showModule $name aborted: no activity available", getName())
            promise.resolve("")
            return
        }

        // A missing key counts as false. For example, {isOpenNewActivity: true} without
        // "orientation" opens the activity with its default orientation.
        val isOpenNewActivity =
            options.hasKey("isOpenNewActivity") && options.getBoolean("isOpenNewActivity")
        val bundle = readableMap2Bundle(options)

        if (isOpenNewActivity) {
            if (options.hasKey("orientation")) {
                val orientation = options.getInt("orientation")
                ReactFullScreenActivity.navToActivitiy(activity, name, bundle, orientation)
            } else {
                ReactFullScreenActivity.navToActivitiy(activity, name, bundle)
            }
            promise.resolve("")
            return
        }

        // 解析 touchThrough 参数，决定模态框是否允许触摸穿透
        val touchThrough = options.hasKey("touchThrough") && options.getBoolean("touchThrough")

        // Clears any earlier hide mark for this name on the calling thread, before posting.
        // Otherwise the context listener in showModal would treat this show as already released.
        pendingRelease.remove(name)
        activity.runOnUiThread {
            showModal(activity, name, bundle, touchThrough, promise)
        }
    }

    /**
     * The name is marked before the UI work is posted, so a showModal still waiting for the React
     * context drops this name. The full-screen activity is finished no matter which name is
     * passed.
     */
    @ReactMethod
    fun hideModule(name: String, options: ReadableMap, promise: Promise) {
        Debugger.info("hideModule $name", getName())
        pendingRelease.add(name)
        runOnUi {
            finishFullScreenActivityQuietly()
            hideModal(name)
            promise.resolve("")
        }
    }

    @ReactMethod
    fun hideAllModule(promise: Promise) {
        Debugger.info("hideAllModule", getName())

        // Snapshots the current names on the calling thread. A dialog still waiting for its
        // context sits only in rootViews, which is why both maps are added.
        pendingRelease.addAll(rootViews.keys)
        pendingRelease.addAll(dialogs.keys)

        runOnUi {
            finishFullScreenActivityQuietly()
            hideModal()
            promise.resolve("")
        }
    }

    /**
     * Always takes the activity path. Any isOpenNewActivity or touchThrough option is ignored.
     */
    @ReactMethod
    fun showPortrait(name: String, options: ReadableMap, promise: Promise) {
        Debugger.info("showPortrait $name", getName())
        val activity = resolveActivity()
        if (activity == null) {
            Debugger.info("showPortrait $name aborted: no activity available", getName())
            promise.resolve("")
            return
        }

        val bundle = readableMap2Bundle(options)
        if (options.hasKey("orientation")) {
            val orientation = options.getInt("orientation")
            ReactFullScreenActivity.navToActivitiy(activity, name, bundle, orientation)
        } else {
            ReactFullScreenActivity.navToActivitiy(activity, name, bundle)
        }
        promise.resolve("")
    }

    /**
     * Closes every dialog first, then finishes the full-screen activity. The promise resolves from
     * the finish callback, or right away if finishing throws.
     */
    @ReactMethod
    fun hidePortrait(name: String, options: ReadableMap, promise: Promise) {
        Debugger.info("hidePortrait $name", getName())
        pendingRelease.addAll(rootViews.keys)
        pendingRelease.addAll(dialogs.keys)
        runOnUi {
            hideModal()
            try {
                ReactFullScreenActivity.finishActivityWithCallback {
                    promise.resolve("")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                promise.resolve("")
            }
        }
    }

    /**
     * Swallows failures so that the hide steps after it still run.
     */
    private fun finishFullScreenActivityQuietly() {
        try {
            ReactFullScreenActivity.finishActivity()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the UI thread. The root view is registered before the protocol lookup, so a
     * hideAllModule arriving meanwhile can mark it, and the view is removed again if the lookup
     * fails.
     */
    private fun showModal(activity: Activity, name: String, initialProperties: Bundle, touchThrough: Boolean, promise: Promise) {
        val reactRootView = ReactRootView(activity)

        // An earlier show of the same name is released first, so its dialog is not left behind.
        releaseReactRootView(name)
        rootViews[name] = reactRootView

        val canonicalName = ReactHelperProtocol::class.java.canonicalName
        val protocol = ComponentPool.instance.getComponent(canonicalName ?: "") as? ReactHelperProtocol
        if (protocol == null) {
            Debugger.info("showModal $name aborted: ReactHelperProtocol missing", getName())
            rootViews.remove(name)
            promise.resolve("")
            return
        }
        // The protocol exposes the manager untyped, so the cast throws if it holds anything other
        // than a ReactInstanceManager.
        val reactInstanceManager = protocol.reactInstanceManager as ReactInstanceManager

        // Only release mode with no context creation started waits for a listener.
        // Developer-support mode, or a context already being created, goes straight to initView.
        if (!protocol.isUseDeveloperSupport) {
            // release
            if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                // The listener removes itself so it fires once, then checks pendingRelease in case
                // a hide arrived while the context was being built.
                val reactInstanceEventListener = object : ReactInstanceManager.ReactInstanceEventListener {
                    override fun onReactContextInitialized(context: ReactContext) {
                        reactInstanceManager.removeReactInstanceEventListener(this)
                        if (pendingRelease.contains(name)) {
                            Debugger.info(
                                "showModal $name dropped: released while waiting for context",
                                getName()
                            )
                            rootViews.remove(name)
                            promise.resolve("")
                            return
                        }
                        initView(
                            activity,
                            reactInstanceManager,
                            reactRootView,
                            name,
                            initialProperties,
                            touchThrough
                        )
                        promise.resolve("")
                    }
                }
                // The listener is added before creation starts so that the initialization event
                // cannot be missed.
                reactInstanceManager.addReactInstanceEventListener(reactInstanceEventListener)
                reactInstanceManager.createReactContextInBackground()
                return
            }
        }

        initView(activity, reactInstanceManager, reactRootView, name, initialProperties, touchThrough)
        promise.resolve("")
    }

    /**
     * The dialog is shown and recorded before the application is started in the root view it
     * holds.
     */
    internal fun initView(
        activity: Activity,
        instanceManager: ReactInstanceManager,
        reactRootView: ReactRootView,
        name: String,
        initialProperties: Bundle,
        touchThrough: Boolean
    ) {
        dialogs[name] = showDialog(activity, reactRootView, touchThrough)
        reactRootView.startReactApplication(instanceManager, name, initialProperties)
    }

    /**
     * Window attributes and flags are set before showDialog so that the first layout already uses
     * them.
     */
    private fun showDialog(activity: Activity, view: View, touchThrough: Boolean): XXDialog {
        val dialog: XXDialog =
            object : XXDialog(activity, view, R.style.dialog_style) {
                override fun convert(dialogViewHolder: DialogViewHolder) {

                }
            }

        // FLAG_NOT_FOCUSABLE is set here, and for a normal modal it is cleared again after
        // showing. A touch-through modal keeps it, so key events go to the activity rather than to
        // this listener.
        val window: Window = dialog.getWindow()

        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )

        // to set flags param
        window.attributes = getParams(window, touchThrough)

        // enable hardware acceleration for the dialog window
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)

        // 显示前先设为不可获取焦点，显示后按需清除
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        // Only ACTION_UP is handled. Back becomes a JavaScript hardwareBackPress and is consumed.
        // Other keys go to the current activity's onKeyUp, or return false when there is none.
        // ACTION_DOWN events are never consumed.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                // 拦截返回键事件并手动分发给 JavaScript
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    reactContext.getNativeModule(DeviceEventManagerModule::class.java)?.emitHardwareBackPressed()
                    // 返回 true 表示我们消费了这个事件
                    return@setOnKeyListener true
                }
                // 对于其他按键事件，交给 Activity 处理
                return@setOnKeyListener currentActivity?.onKeyUp(keyCode, event) ?: false
            }
            false
        }

        // Neither back nor an outside touch dismisses the dialog. Only the hide paths through
        // detachDialog close it.
        dialog.setCancelAble(false).setCanceledOnTouchOutside(false)
        // If the activity is finishing, the dialog is still returned and stored in dialogs without
        // being shown, so a later hide cancels it.
        if (!activity.isFinishing) {
            EditTextHelper.addShowDialog(dialog.getDialog())
            dialog.showDialog()

            // Copied after showing so the dialog's status and navigation bar state matches the
            // activity's.
            window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility

            // 如果不需要触摸穿透，则清除 FLAG_NOT_FOCUSABLE 标志，使得模态框能够获取焦点
            if (!touchThrough) window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }

        // Pairs with addShowDialog above, so EditTextHelper stops tracking the dialog once it is
        // dismissed.
        dialog.setDialogDismissListener { dialog -> EditTextHelper.removeDialog(dialog as Dialog) }
        return dialog
    }

    /**
     * Returns fresh LayoutParams that replace the window's attributes as a whole, so any earlier
     * attributes are lost. With touchThrough set, the flags become LAYOUT_IN_SCREEN, FULLSCREEN,
     * NOT_FOCUSABLE, NOT_TOUCHABLE and NOT_TOUCH_MODAL, and touches pass to the activity below.
     */
    private fun getParams(window: Window, touchThrough: Boolean): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()

        layoutParams.format = PixelFormat.RGBA_8888

        layoutParams.flags = (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // 触摸穿透：不获取焦点、不接收触摸事件
        if (touchThrough) {
            layoutParams.flags = layoutParams.flags or (
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
        }

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        //AndroidP(API28)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets content draw into the short-edge display cutout. The decor view's layout flags
            // are also set on the window directly, not through the returned params.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // Only API 26 and 27 use the panel window type. Every other level keeps the default type
        // of new LayoutParams.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        }

        // Immersive sticky hides the status and navigation bars, which reappear only briefly after
        // a swipe.
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        return layoutParams
    }

    /**
     * With no name, it releases the union of both maps. The LinkedHashSet removes duplicates, and
     * because it is a copy, releaseReactRootView can change the maps during the loop.
     */
    private fun hideModal(name: String? = null) {
        if (name != null) {
            releaseReactRootView(name)
            return
        }

        val names = LinkedHashSet<String>()
        names.addAll(rootViews.keys)
        names.addAll(dialogs.keys)
        for (key in names) {
            releaseReactRootView(key)
        }
    }

    /**
     * Entries are removed from the maps before being torn down, so a repeated release for the same
     * name does nothing. The root view and the dialog are handled separately, so either can be
     * missing.
     */
    private fun releaseReactRootView(name: String) {
        Debugger.info("releaseReactRootView $name", getName())
        val reactRootView = rootViews.remove(name)
        if (reactRootView != null) {
            try {
                reactRootView.unmountReactApplication()
                val parent = reactRootView.parent
                if (parent is ViewGroup) {
                    parent.removeView(reactRootView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val dialog = dialogs.remove(name)
        if (dialog != null) {
            detachDialog(name, dialog)
        }
    }

    /**
     * Cancels the dialog and makes sure its decor view is removed from the window manager,
     * once right away and once more on the next UI loop.
     */
    private fun detachDialog(name: String, dialog: XXDialog) {
        // Taken before cancelling so the same view can still be checked for attachment afterwards.
        var decorView: View? = null
        try {
            decorView = dialog.window?.decorView
        } catch (e: Exception) {
            // ignore
        }

        try {
            dialog.cancelDialog()
        } catch (e: Exception) {
            Debugger.info("cancelDialog failed $name: ${e.message}", getName())
            e.printStackTrace()
        }

        // Force-remove the decor view if it is still attached.
        removeDecorIfAttached(name, dialog, decorView)

        // Second pass after the current UI loop has finished.
        uiHandler.post { removeDecorIfAttached(name, dialog, decorView) }
    }

    /**
     * Uses the dialog window's manager, or if there is none, the WINDOW_SERVICE of the decor
     * view's context. removeViewImmediate detaches the view synchronously, and any failure is only
     * logged.
     */
    private fun removeDecorIfAttached(name: String, dialog: XXDialog, decorView: View?) {
        try {
            if (decorView != null && decorView.isAttachedToWindow) {
                Debugger.info("force detach leaked window $name", getName())
                val window = dialog.window
                val wm: WindowManager? = window?.windowManager
                    ?: (decorView.context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
                wm?.removeViewImmediate(decorView)
            }
        } catch (e: Exception) {
            Debugger.info("force detach $name ignored: ${e.message}", getName())
        }
    }

    /**
     * Arguments.toBundle can return null, so an empty Bundle is used instead, and callers never
     * get null.
     */
    private fun readableMap2Bundle(readableMap: ReadableMap): Bundle {
        val bundle = Arguments.toBundle(readableMap)
        return bundle ?: Bundle()
    }

    /**
     * Holds root views by component name from creation until release, including while waiting for
     * the React context. Other classes in the package can reach it.
     */
    internal val rootViews = ConcurrentHashMap<String, ReactRootView>()
    private val dialogs = ConcurrentHashMap<String, XXDialog>()
    internal val pendingRelease = ConcurrentHashMap.newKeySet<String>()
}
