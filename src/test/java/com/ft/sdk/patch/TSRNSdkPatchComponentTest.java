/*
 * Exercises TSRNSdkPatchComponent under Robolectric against a local PatchServer. setUp sets the
 * project's native code, attaches a ReactHost, records component event names, then attaches a
 * fresh component; attaching is what unpacks the shipped archive into codepush_index and
 * codepush_base. update() diffs that unpacked base archive against a newly zipped one with bsdiff,
 * serves the patch and returns the JSON the component's update() takes. awaitFinish then polls
 * until React events plus component events reach a count. The tests cover extraction, an accepted
 * install, three rejected updates, and extraction again after the stamp file is deleted.
 */
package com.ft.sdk.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dratetor.router.component.ServiceComponent;
import com.dratetor.router.helper.ComponentEventHelper;
import com.dratetor.router.helper.ToolHelper;
import com.dratetor.router.pool.ProxyPool;
import com.dratetor.router.protocol.function.react.ReactHelperProtocol;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.ft.sdk.patch.stub.PatchServer;
import com.tencent.tinker.bsdiff.BSDiff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TSRNSdkPatchComponentTest {

    /** The RN host's part: the component that holds the React instance. */
    static class ReactHost extends ServiceComponent implements ReactHelperProtocol {
        final ReactContext reactContext = new ReactContext(RuntimeEnvironment.getApplication());

        @Override
        public Object getReactInstanceManager() {
            // A new manager on each call, but all of them wrap the same reactContext, so events
            // from every call land in one list.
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
    private PatchServer server;
    /**
     * A copy-on-write list, because the listener may run on the component's worker thread while
     * the test thread reads the size in awaitFinish.
     */
    private final List<String> componentEvents = new CopyOnWriteArrayList<>();
    private TSRNSdkPatchComponent component;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before either component is attached, so the native code is already in place when the
        // attach step runs.
        ProxyPool.getInstance().getProjectInfo().setNativeCode("app");
        host = new ReactHost();
        host.attachBaseContext(app);
        // Only event names are kept; the first test expects exactly one, replaceBundles.
        ComponentEventHelper.addListener((name, data) -> componentEvents.add(name));
        server = new PatchServer();
        component = new TSRNSdkPatchComponent();
        // Attaching extracts the built-in bundle, so the first test can read
        // codepush_index/index.bundle without any further call.
        component.attachBaseContext(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Builds the archive that a patch should produce: the JS bundle, one drawable and
     * encryptBundle.md5 holding the given MD5, written in that entry order.
     */
    private static byte[] zip(String bundle, String baseMd5) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.bundle"));
            zip.write(bundle.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("drawable-mdpi/logo.png"));
            zip.write(new byte[]{1, 2, 3});
            zip.putNextEntry(new ZipEntry("encryptBundle.md5"));
            zip.write(baseMd5.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** A bsdiff patch from the extracted built-in archive to a new one, served as app_<code>.pkg. */
    private String update(String code, String bundle, boolean goodCrc) throws Exception {
        // The diff base is the copy the component unpacked into files/codepush_base, not the asset
        // itself, so the patch applies to the exact bytes the component holds.
        File base = new File(app.getFilesDir(), "codepush_base/bundle.zip");
        // MD5 of the shipped asset archive, stored in the new archive's encryptBundle.md5.
        String baseMd5 = ToolHelper.fileTool().getFileMD5ToString(app.getAssets().open("dratetor/bundle.zip"));
        byte[] newZip = zip(bundle, baseMd5);
        byte[] baseZip = Files.readAllBytes(base.toPath());
        // Patch from the full base archive to the full new archive; the component must rebuild
        // newZip from baseZip plus these bytes.
        byte[] patch = BSDiff.bsdiff(baseZip, baseZip.length, newZip, newZip.length);
        CRC32 crc = new CRC32();
        // CRC32 over the patch bytes, sent as lowercase hex with no leading zeros; with goodCrc
        // false the field is "0" instead.
        crc.update(patch);
        String url = server.put("app_" + code + ".pkg", patch);
        // Values are joined into the JSON without escaping, so code and url must contain no
        // quotes.
        return "{\"patchUrl\":\"" + url + "\",\"patchCode\":\"" + code + "\",\"mod\":\"1\",\"crc\":\""
                + (goodCrc ? Long.toHexString(crc.getValue()) : "0") + "\"}";
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about 10 s, then returns quietly even if the
     * count was not reached, so the assertions that follow report a stall.
     */
    private void awaitFinish(int events) throws InterruptedException {
        for (int i = 0; i < 200 && host.reactContext.emittedEvents.size() + componentEvents.size() < events; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void builtInBundleIsExtractedThenForcedPatchIsDownloadedAndInstalled() throws Exception {
        File index = new File(app.getFilesDir(), "codepush_index/index.bundle");
        // Before any patch, the bundle path is the file extracted at attach.
        assertEquals(index.getAbsolutePath(), component.getJsBundleFile("index"));
        assertEquals("console.log(\"built-in index\");\n", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));

        // Patch code 2 with a matching CRC; the component is expected to download and install it.
        component.update(update("2", "patched index", true));
        awaitFinish(1);
        // Success shows up as exactly one replaceBundles component event.
        assertEquals(List.of("replaceBundles"), componentEvents);
        String path = component.getJsBundleFile("index");
        // The installed bundle lives under codepush/bundles/app_2, named after native code and
        // patch code.
        assertTrue(path, path.endsWith("codepush/bundles/app_2/index.bundle"));
        assertEquals("patched index", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        assertEquals("2", component.getPatchVersionCode());
    }

    @Test
    public void badCrcMissingPatchOrSameCodeKeepTheBundleAndFinish() throws Exception {
        // Remembered so the last assertion can show that none of the three updates moved the
        // bundle.
        String index = component.getJsBundleFile("index");
        component.update(update("3", "bad", false));
        awaitFinish(1);
        // app_4.pkg was never put on the server, so the download finds no file.
        component.update("{\"patchUrl\":\"" + server.url("app_4.pkg") + "\",\"patchCode\":\"4\",\"mod\":\"1\"}");
        // Neither event list is cleared, so the awaited totals grow 1, 2, 3 across the three
        // updates.
        awaitFinish(2);
        // An empty patchCode with no mod or crc fields.
        component.update("{\"patchUrl\":\"" + server.url("app_5.pkg") + "\",\"patchCode\":\"\"}");
        awaitFinish(3);
        // Each rejected update ends with exactly one event to JS and no replaceBundles.
        assertEquals(3, host.reactContext.emittedEvents.size());
        assertEquals("KSDKPatchLoadFinishedCallbackEvent", host.reactContext.emittedEvents.get(0)[0]);
        assertTrue(componentEvents.isEmpty());
        assertEquals(index, component.getJsBundleFile("index"));
    }

    @Test
    public void missingStampExtractsTheBuiltInBundleAgain() throws Exception {
        File index = new File(app.getFilesDir(), "codepush_index/index.bundle");
        // Overwrites the extracted bundle so that a fresh extraction can be told apart.
        Files.write(index.toPath(), "stale".getBytes(StandardCharsets.UTF_8));
        // Deleting the index.md5 stamp makes the next attach extract the shipped bundle again,
        // replacing the stale text.
        new File(app.getFilesDir(), "codepush_base/index.md5").delete();
        new TSRNSdkPatchComponent().attachBaseContext(app);
        assertEquals("console.log(\"built-in index\");\n", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
    }
}
