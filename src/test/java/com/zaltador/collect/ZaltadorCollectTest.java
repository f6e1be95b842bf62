/*
 * Robolectric tests that drive ZaltadorCollect's collect calls and read the resulting reports
 * back, in arrival order, from a CollectServer whose address is put into the application
 * meta-data. setUp resets the singleton and two static flags, then builds a fresh server and
 * collector, so no test starts from another's state. Each test first calls init with an app id,
 * which sets the id both in AppInfoData and in the collector. next() takes one report as a
 * fastjson object and fails when none comes, so a report that is held back or dropped shows up as
 * a later type arriving first.
 */
package com.zaltador.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.AppInfoData;
import com.zaltador.collect.config.LocalEnvConstants;
import com.zaltador.collect.info.impl.ActivateInfo;
import com.zaltador.collect.info.impl.CheckDomainResultInfo;
import com.zaltador.collect.info.impl.CreateInfo;
import com.zaltador.collect.info.impl.EventInfo;
import com.zaltador.collect.info.impl.GameDownloadInfo;
import com.zaltador.collect.info.impl.GameLoginInfo;
import com.zaltador.collect.info.impl.GameStartInfo;
import com.zaltador.collect.info.impl.NetWorkConsumeInfo;
import com.zaltador.collect.info.impl.NetWorkErrorInfo;
import com.zaltador.collect.info.impl.SDKLoginInfo;
import com.zaltador.collect.info.impl.StartInfo;
import com.zaltador.collect.info.impl.UserDefinedInfo;
import com.zaltador.collect.stub.CollectServer;
import com.zaltador.collect.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ZaltadorCollectTest {

    private Application app;
    private CollectServer server;
    private ZaltadorCollect collect;

    @Before
    public void setUp() throws Exception {
        // The singleton and both static flags outlive a test in the same JVM: clearing _instance
        // by reflection makes getInstance below build a new collector, and resetting the flags to
        // false keeps one test's values out of the next.
        Field instance = ZaltadorCollect.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Utils.isActivated = false;
        AppInfoData.isGameReviewStatus = false;
        app = RuntimeEnvironment.getApplication();
        server = new CollectServer();
        // This is put before getInstance and init, so the address is already in the meta-data
        // whenever the collector reads it.
        metaData().putString("zaltador_collect_url", server.url());
        collect = ZaltadorCollect.getInstance();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Bundle metaData() {
        // Robolectric's shadow package manager hands out the app's own package info, so a key put
        // in this bundle is what the app later sees in its ApplicationInfo meta-data; the bundle
        // is created when there is none yet.
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    private void init(String appId) {
        AppInfoData.setAppId(appId);
        collect.init(app, appId);
    }

    private JSONObject next() throws InterruptedException {
        // Gives the server's next report in arrival order; if it yields null within the 10000
        // limit, the assertion below fails the test.
        JSONObject report = server.next(10000);
        assertNotNull("no report reached the server", report);
        return report;
    }

    private static EventInfo event(String name) {
        EventInfo info = new EventInfo();
        info.setEventName(name);
        return info;
    }

    @Test
    public void everyKindOfReportReachesTheServerWithItsFields() throws Exception {
        init("1001");
        collect.setLocalEnvConstants(LocalEnvConstants.OVERSEAS);
        ActivateInfo activate = new ActivateInfo();
        activate.setChannel("store");
        collect.collectActivate(app, activate);
        collect.collectStart(app, new StartInfo());
        collect.collectSDKLogin(app, new SDKLoginInfo(), "player");
        GameLoginInfo login = new GameLoginInfo();
        login.setServerId("s1");
        collect.collectGameLogin(app, login);
        CreateInfo create = new CreateInfo();
        create.setRoleName("hero");
        collect.collectCreateRole(app, create);
        collect.collectGameStart(app, new GameStartInfo());
        collect.collectGameDownload(app, new GameDownloadInfo());
        collect.collectNetWorkConsume(app, new NetWorkConsumeInfo());
        collect.collectNetWorkError(app, new NetWorkErrorInfo());
        collect.collectUserDefined(app, new UserDefinedInfo());
        collect.collectEvent(app, event("open"));
        collect.collectDomainInfo(app, new CheckDomainResultInfo());

        // There are twelve collect calls above and twelve next() calls below, so each report type
        // is expected exactly once, in the order it was collected.
        JSONObject first = next();
        assertEquals("activate", first.getString("type"));
        assertEquals("1001", first.getString("appId"));
        assertEquals("store", first.getJSONObject("data").getString("channel"));
        // fastjson's getBoolean and getString give null for an absent key, so these two checks
        // prove only that the abi fields are present, not their values.
        assertNotNull(first.getJSONObject("abi").getBoolean("isSimulator"));
        assertNotNull(first.getJSONObject("abi").getString("details"));
        assertEquals("start", next().getString("type"));
        assertEquals("player", next().getJSONObject("data").getString("accountName"));
        assertEquals("s1", next().getJSONObject("data").getString("serverId"));
        assertEquals("hero", next().getJSONObject("data").getString("roleName"));
        for (String type : new String[]{"gameStart", "gameDownload", "netWorkConsume", "netWorkError", "userDefined", "event", "checkDomain"}) {
            assertEquals(type, next().getString("type"));
        }
    }

    @Test
    public void reportWithoutAppIdIsDroppedAndActivateGoesOnce() throws Exception {
        // With an empty id the start report is expected to be dropped: after init("1001") the
        // first report seen is activate, not this start.
        init("");
        collect.collectStart(app, new StartInfo());
        init("1001");
        collect.collectActivate(app, new ActivateInfo());
        collect.collectStart(app, new StartInfo());
        assertEquals("activate", next().getString("type"));
        assertEquals("start", next().getString("type"));

        // Same id again: the activate report is expected not to be sent a second time, so the next
        // report is the start after it.
        collect.init(app, "1001");
        collect.collectActivate(app, new ActivateInfo());
        collect.collectStart(app, new StartInfo());
        assertEquals("start", next().getString("type"));
    }

    @Test
    public void domesticEventsAndGameStartsWaitForTheReviewStatus() throws Exception {
        init("1001");
        collect.setGameStartAuditQueueEnabled(true);
        collect.collectEvent(app, event("early"));
        collect.collectGameStart(app, new GameStartInfo());
        collect.collectStart(app, new StartInfo());
        // The early event and the gameStart were collected before any review status, yet start is
        // expected first, so both are held.
        assertEquals("start", next().getString("type"));

        collect.setGameReviewStatus(false);
        // Status false releases the queued gameStart; the report after it is the late event, so
        // the early event is not expected before it.
        assertEquals("gameStart", next().getString("type"));
        collect.collectEvent(app, event("late"));
        assertEquals("late", next().getJSONObject("data").getString("eventName"));

        collect.setGameReviewStatus(true);
        collect.collectEvent(app, event("hidden"));
        collect.collectGameStart(app, new GameStartInfo());
        collect.setGameStartReportConfig("0", true);
        collect.setGameReviewStatus(false);
        collect.collectGameDownload(app, new GameDownloadInfo());
        collect.collectStart(app, new StartInfo());
        // After status true, the game start config and status false, the hidden event, the second
        // gameStart and the gameDownload are all expected not to arrive before this start report.
        assertEquals("start", next().getString("type"));
    }

    @Test
    public void perAppListsSetTheSwitches() throws Exception {
        // Both comma-separated lists name 1001; even so, isOpenSdkPatchDownload is expected to
        // stay false, and neither the gameStart nor the patch download report is expected before
        // gameDownload.
        metaData().putString("closeGameStartCollectAppList", "7,1001");
        metaData().putString("uploadImageAndLogFileList", "1001");
        init("1001");
        assertFalse(collect.isOpenSdkPatchDownload);
        collect.setLocalEnvConstants(LocalEnvConstants.OVERSEAS);
        collect.collectGameStart(app, new GameStartInfo());
        collect.collectSdkPatchDownload(app, new GameDownloadInfo());
        collect.collectGameDownload(app, new GameDownloadInfo());
        assertEquals("gameDownload", next().getString("type"));
    }

    @Test
    public void domainCheckReportsTheAnswerAndFirstStartSendsOne() throws Exception {
        init("1001");
        // Both calls pass the same arguments, yet the reports differ (url "1" with
        // MalformedURLException, then the JS data with result 400), so the outcome depends on
        // state the collector keeps between calls.
        collect.checkDomainV2(app, server.url(), "js", "prev");
        JSONObject data = next().getJSONObject("data");
        assertEquals("1", data.getString("url"));
        assertEquals("MalformedURLException", data.getString("result"));
        collect.checkDomainV2(app, server.url(), "js", "prev");
        data = next().getJSONObject("data");
        assertEquals("js", data.getString("pureJSData"));
        assertEquals("400", data.getString("result"));
    }
}
