/*
 * Robolectric tests of how SettingsManager picks the JS bundle path. An installed patch whose
 * package json names the installed app version wins over the bundled asset. With no patch, it
 * answers the asset path and deletes the code-push folder.
 */
package com.ft.sdk.patch;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dratetor.router.pool.ProxyPool;
import com.ft.sdk.patch.helper.CodePushHelper;
import com.ft.sdk.patch.manager.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {
    @Test
    public void installedPatchBundleIsChosenOverIndexBundle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new TSRNSdkPatchComponent().attachBaseContext(app);
        // The project's native code is set to "app", the prefix of the patch name app_2.
        ProxyPool.getInstance().getProjectInfo().setNativeCode("app");
        CodePushContext ctx = new CodePushContext(app);
        com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject();
        o.put("patchUrl", "http://localhost/app_2.pkg");
        // Set to the installed versionName, so the patch record and the app agree.
        o.put("appVersion", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        CodePushHelper.INSTANCE.writeToJson(o, ctx.getCodePushPackagePath());
        // The bundle goes under the bundles path, in a folder named after the patch file without
        // .pkg.
        File patch = new File(ctx.getCodePushBundlesPath() + "/app_2/index.bundle");
        patch.getParentFile().mkdirs();
        patch.createNewFile();

        assertEquals(patch.getAbsolutePath(), new SettingsManager(ctx).getJsBundlePath("index"));
    }

    @Test
    public void withoutPatchFallsBackToAssetsAndWipesPatches() {
        Context app = RuntimeEnvironment.getApplication();
        CodePushContext ctx = new CodePushContext(app);
        // Creates an empty bundles folder so there is something to wipe. After the call the
        // code-push path no longer exists.
        new File(ctx.getCodePushBundlesPath()).mkdirs();
        assertEquals("assets://index.bundle", new SettingsManager(ctx).getJsBundlePath("index"));
        assertEquals(false, new File(ctx.getCodePushPath()).exists());
    }
}
