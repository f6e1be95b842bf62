/*
 * Robolectric tests of BridgeComponent and the native modules its React package creates. A test
 * ReactHost supplies the context whose emitted events the tests read. setUp attaches both
 * components, clears the static listener-ready flag and takes the first module as MainModule. The
 * tests cover an open-url intent held back until JS reports its listeners, MainModule keeping
 * numbers as strings, the background migration of token, uuid and saved account lists, and a
 * permission answer reaching JS. The migration tests wait by queueing a latch on the background
 * token, which they expect to run after the migration.
 */
package com.ft.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dratetor.event.task.ThreadExecutors;
import com.dratetor.event.task.ThreadToken;
import com.dratetor.router.component.ServiceComponent;
import com.dratetor.router.protocol.function.react.ReactHelperProtocol;
import com.dratetor.router.utils.Params;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableType;
import com.ft.disklrucache.DiskLruCacheUtils;
import com.jalvivel.foundation.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BridgeComponentTest {

    /** The RN host's part: the component that holds the React instance. */
    static class ReactHost extends ServiceComponent implements ReactHelperProtocol {
        /**
         * One context for the whole test: both components' modules are built on it, and the tests
         * read the events emitted through it.
         */
        final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());

        @Override
        public Object getReactInstanceManager() {
            // A new manager on each call, all sharing the one reactContext.
            return new ReactInstanceManager(reactContext);
        }

        @Override
        public Object getReactNativeHost() {
            return null;
        }

        @Override
        public boolean isUseDeveloperSupport() {
            return false;
        }
    }

    private Application app;
    private ReactHost host;
    private BridgeComponent bridge;
    private MainModule mainModule;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new ReactHost();
        host.attachBaseContext(app);
        bridge = new BridgeComponent();
        bridge.attachBaseContext(app);
        // The flag is static, so it is reset here to keep one test's listener signal from reaching
        // the next.
        BridgeComponent.Companion.setAddListenerFinshed(false);
        List<NativeModule> modules = bridge.getReactPackage().createNativeModules(host.reactContext);
        // Module order matters: index 0 is MainModule and index 1 is the permission bridge, as the
        // casts in the tests expect.
        mainModule = (MainModule) modules.get(0);
    }

    /**
     * A minimal Dynamic that only answers as a number; any other read throws, so a wrong read
     * fails the test.
     */
    private static Dynamic number(double value) {
        return new Dynamic() {
            public ReadableType getType() { return ReadableType.Number; }
            public String asString() { throw new ClassCastException(); }
            public double asDouble() { return value; }
            public boolean asBoolean() { throw new ClassCastException(); }
        };
    }

    @Test
    public void openUrlWaitsForJsListenersThenReachesJs() {
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?id=1"))).setup().get();
        bridge.onCreate(activity, new Params());
        // Emitted while JS listeners are not ready yet.
        bridge.emitToJavaScript("bad", Map.of("size", 1L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After a full second nothing has reached JS, neither the open-url event nor the "bad"
        // emit.
        assertTrue(host.reactContext.emittedEvents.isEmpty());

        // JS reports its listeners are set. Within 600 ms exactly one event goes out, the open-url
        // one, so the earlier "bad" emit is not among them.
        mainModule.addListenerEntryFinshed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, host.reactContext.emittedEvents.size());
        Object[] event = host.reactContext.emittedEvents.get(0);
        assertEquals("appLifeCycleEvent", event[0]);
        // TreeMap sorts the keys, so the string comparison does not depend on map order.
        assertEquals("{eventData={url=game://open?id=1}, eventName=openURLEvent}", new java.util.TreeMap<>((Map<?, ?>) event[1]).toString());
    }

    @Test
    public void mainModuleKeepsValuesAsStrings() {
        String[] answer = new String[1];
        // 5.0 comes back as "5" and 2.5 as "2.5", so whole numbers lose their decimal part when
        // kept as strings.
        mainModule.setKVToNative("level", number(5.0));
        mainModule.getKVFromNative("level", value -> answer[0] = (String) value);
        assertEquals("5", answer[0]);
        mainModule.setKVToNative("ratio", number(2.5));
        mainModule.getKVFromNative("ratio", value -> answer[0] = (String) value);
        assertEquals("2.5", answer[0]);
        // An empty key answers "" rather than null.
        mainModule.getKVFromNative("", value -> answer[0] = (String) value);
        assertEquals("", answer[0]);
    }

    @Test
    public void startMigratesTokenUuidAndMergesAccountLists() throws Exception {
        // Seeds every legacy source: an old token, a uuid file, a disk account list (A at 100, B
        // at 50), a UserDefaults list (A at 200 with a token, C at 10) and one legacy prefs user.
        SpUtil.setStringValue(app, "CURRENT_USERA_TOKEN", "tok");
        Files.write(new File(app.getExternalFilesDir(null), "sdkInfo.json").toPath(), "{\"uuid\":\"u-1\"}".getBytes());
        DiskLruCacheUtils.setString("userList_new_L", "[{\"kPassportInfoUid\":\"A\",\"kPassportInfoTime\":100},{\"kPassportInfoUid\":\"B\",\"kPassportInfoTime\":50}]");
        UserDefaultsSpUtils.setString("userList_new_L", "[{\"kPassportInfoUid\":\"A\",\"kPassportInfoTime\":200,\"kPassportInfoToken\":\"new\"},{\"kPassportInfoUid\":\"C\",\"kPassportInfoTime\":10}]");
        app.getSharedPreferences("BJMGF_NEW_SDK_USER", 0).edit().putString("7", "{\"uid\":\"7\",\"email\":\"e@x\",\"time\":5}").commit();

        // beforeOnCreate starts the migration in the background and returns at once.
        bridge.beforeOnCreate(new Params());
        CountDownLatch done = new CountDownLatch(1);
        // This latch task is expected to run only after the migration's background work.
        ThreadExecutors.run(done::countDown, ThreadToken.BACKGROUND);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals("tok", UserDefaultsSpUtils.getString("token_S"));
        // The old key is emptied, not merely copied.
        assertEquals("", SpUtil.getStringValue(app, "CURRENT_USERA_TOKEN", ""));
        assertEquals("u-1", UserDefaultsSpUtils.getString("uuid_S"));
        JSONArray list = JSON.parseArray(UserDefaultsSpUtils.getString("userList_new_L"));
        // Three accounts come out. First is A's newer UserDefaults entry with its token, then B
        // from the disk list, then the legacy prefs user with its email as user name and the
        // migrated uuid.
        assertEquals(3, list.size());
        assertEquals("new", list.getJSONObject(0).getString("kPassportInfoToken"));
        assertEquals("B", list.getJSONObject(1).getString("kPassportInfoUid"));
        assertEquals("e@x", list.getJSONObject(2).getString("kPassportInfoUserName"));
        assertEquals("u-1", list.getJSONObject(2).getString("kPassportInfoUuid"));
        // The legacy account prefs are cleared once they are moved.
        assertTrue(app.getSharedPreferences("BJMGF_NEW_SDK_USER", 0).getAll().isEmpty());
        // The merged list is written back to the disk cache too, so both stores hold the same
        // JSON.
        assertEquals(list.toJSONString(), JSON.parseArray(DiskLruCacheUtils.getString("userList_new_L")).toJSONString());
    }

    @Test
    public void permissionAnswerResolvesTheJsRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes this activity React's current one, for the permission request to run on.
        host.reactContext.onHostResume(activity);
        bridge.onCreate(activity, new Params());
        Object[] granted = new Object[1];
        ((TSRNAndroidPermissionBridge) bridge.getReactPackage().createNativeModules(host.reactContext).get(1))
                .requestPermission("android.permission.CAMERA", value -> granted[0] = value);
        // 256 is the request code the bridge uses, and the answer below must carry the same one.
        assertEquals(256, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Delivered straight to the component, which resolves the pending JS callback with true.
        bridge.onRequestPermissionsResult(256, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(true, granted[0]);
    }

    @Test
    public void diskAccountListMovesIntoEmptyUserDefaults() throws Exception {
        String list = "[{\"kPassportInfoUid\":\"A\",\"kPassportInfoTime\":100}]";
        DiskLruCacheUtils.setString("userList_new_L", list);
        bridge.beforeOnCreate(new Params());
        CountDownLatch done = new CountDownLatch(1);
        ThreadExecutors.run(done::countDown, ThreadToken.BACKGROUND);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // With UserDefaults empty, the disk list is copied over unchanged, string for string.
        assertEquals(list, UserDefaultsSpUtils.getString("userList_new_L"));
    }
}
