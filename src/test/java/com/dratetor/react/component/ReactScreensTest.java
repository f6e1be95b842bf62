/*
 * Robolectric tests of TSRNViewControllerBridge, which shows a named React module either in a new
 * ReactFullScreenActivity or in a dialog and answers each call through a callback. A test-only
 * ReactHost component supplies the React context and instance manager. setUp attaches it, builds
 * an activity, hands that activity to the host, and only then makes the bridge on the host's
 * context. The tests cover the full-screen path with back press and hide, the dialog path with
 * release, a screen destroyed before its context is built, and showing the same module twice.
 */
package com.dratetor.react.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dratetor.router.component.ServiceComponent;
import com.dratetor.router.protocol.function.react.ReactHelperProtocol;
import com.dratetor.router.utils.Params;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactScreensTest {

    /** The RN host's part: the component that holds the React host and instance. */
    static class ReactHost extends ServiceComponent implements ReactHelperProtocol {
        /**
         * One context is shared by the bridge and the host, so the tests can read the events
         * emitted through it.
         */
        final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        /**
         * Not final, because one test swaps in a manager whose background build does nothing.
         */
        ReactInstanceManager manager = new ReactInstanceManager(reactContext);

        @Override
        public Object getReactInstanceManager() {
            return manager;
        }

        @Override
        public Object getReactNativeHost() {
            return new ReactNativeHost(manager, false);
        }

        @Override
        public boolean isUseDeveloperSupport() {
            return false;
        }
    }

    private ReactHost host;
    private Activity activity;
    private TSRNViewControllerBridge bridge;
    /**
     * Collects every callback answer in order across a single test.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        host = new ReactHost();
        // Attaching registers the component in ComponentPool, as ComponentPoolTest checks, so the
        // bridge can find this host by its protocol.
        host.attachBaseContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher hands the activity to the host component, which hands it to ProxyPool.
        host.onCreate(activity, new Params());
        bridge = new TSRNViewControllerBridge(host.reactContext);
    }

    @Test
    public void showModuleInNewActivityMountsTheAppFullScreen() {
        // Makes this activity React's current one, so the launch starts from it.
        host.reactContext.onHostResume(activity);
        ReadableMap options = new ReadableMap();
        // isOpenNewActivity picks the full-screen path. Orientation and title ride on the intent
        // to the new screen, as the checks below show.
        options.put("isOpenNewActivity", true);
        options.put("orientation", 1);
        options.put("title", "shop");
        bridge.showModule("Shop", options, answers::add);
        // A single empty-string answer arrives as soon as the launch is asked for, before the
        // screen exists.
        assertEquals(List.of(""), answers);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReactFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the screen from it
        // itself.
        ActivityController<ReactFullScreenActivity> controller = Robolectric.buildActivity(ReactFullScreenActivity.class, intent).setup();
        ReactFullScreenActivity screen = controller.get();
        // The React root is mounted directly as the content view's first child.
        ReactRootView root = (ReactRootView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Shop", root.getJSModuleName());
        assertEquals("shop", root.getAppProperties().getString("title"));
        // The orientation value 1 from the options comes back unchanged as the requested
        // orientation.
        assertEquals(1, screen.getRequestedOrientation());
        // Showing the screen starts the build of the React context on the host's manager.
        assertTrue(host.manager.hasStartedCreatingInitialContext());

        // Back is sent to JS as a hardwareBackPress event instead of finishing the screen.
        screen.onBackPressed();
        assertEquals("hardwareBackPress", host.reactContext.emittedEvents.get(0)[0]);
        assertFalse(screen.isFinishing());

        // hidePortrait finishes the screen through the main looper, hence the idle before the
        // check.
        bridge.hidePortrait("Shop", new ReadableMap(), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Still one answer after finishing. The hide answer arrives only when the screen is
        // destroyed, making two.
        assertEquals(1, answers.size());
        controller.pause().stop().destroy();
        assertEquals(2, answers.size());
        // Destroy clears the static current-activity slot.
        assertNull(ReactFullScreenActivity.Companion.getCurrentActivity());
    }

    @Test
    public void showModuleAsDialogThenHideModuleReleasesIt() {
        // React has no current activity here: the bridge falls back to ProxyPool's.
        bridge.showModule("Toast", new ReadableMap(), answers::add);
        // The dialog is posted to the main looper and is not showing until the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The bridge keeps one root view per module name.
        ReactRootView root = bridge.getRootViews$android_sdks().get("Toast");
        assertEquals("Toast", root.getJSModuleName());

        bridge.hideModule("Toast", new ReadableMap(), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Release unmounts the app, so the root view no longer reports a module name.
        assertNull(root.getJSModuleName());
        assertTrue(bridge.getRootViews$android_sdks().isEmpty());
        // Both show and hide answer with an empty string.
        assertEquals(List.of("", ""), answers);
    }

    @Test
    public void screenClosedBeforeTheReactContextIsReadyIsDestroyedCleanly() {
        // The context is still being built in the background when the screen goes away.
        host.manager = new ReactInstanceManager(host.reactContext) {
            @Override
            public void createReactContextInBackground() {
            }
        };
        Intent intent = new Intent(activity, ReactFullScreenActivity.class).putExtra("moduleName", "Shop");
        // Passes by not throwing: the whole lifecycle ends while no React context exists.
        Robolectric.buildActivity(ReactFullScreenActivity.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void showingAModuleAgainReleasesItsEarlierDialog() {
        bridge.showModule("Toast", new ReadableMap(), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        ReactRootView firstRoot = bridge.getRootViews$android_sdks().get("Toast");
        // A second show with the same name closes the earlier dialog and unmounts its root view,
        // while the new dialog shows.
        bridge.showModule("Toast", new ReadableMap(), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertNull(firstRoot.getJSModuleName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
