/*
 * Acts as a process-wide singleton that takes analytics reports from the app and hands each one to
 * a ProxyCollect instance, logging as it goes. Most collect methods forward at once. Event and
 * game-start reports are gated: in the domestic environment, or when none is set, they depend on a
 * review status delivered through setGameReviewStatus. When the audit queue is enabled, game
 * starts that arrive before that status are held in a locked list, then sent or dropped once it
 * arrives. Pause and resume timestamps decide whether the stored start info is sent again, and
 * init builds a CollectBuilder from per-app lists.
 */
package com.zaltador.collect;

import android.app.Activity;
import android.content.Context;

import com.zaltador.collect.builder.CollectBuilder;
import com.zaltador.collect.config.LocalEnvConstants;
import com.zaltador.collect.config.NetWorkEnvConstants;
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
import com.zaltador.collect.proxy.ProxyCollect;
import com.zaltador.collect.utils.Utils;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZaltadorCollect {

    private static final String TAG = ZaltadorCollect.class.getName();
    /**
     * Created lazily by getInstance; every caller shares this one instance and all of its flags.
     */
    private static volatile ZaltadorCollect _instance = null;
    public boolean isOpenGameBehaviour = false;
    /**
     * Read by collectSdkPatchDownload; when false, patch download reports are skipped without
     * logging.
     */
    public boolean isOpenSdkPatchDownload = true;
    /**
     * Read by collectUploadImageAndLog; when false, nothing is uploaded.
     */
    public boolean isOpenUploadImageAndFile = true;
    public boolean isOpenMainXlogSwitch = false;
    public boolean isOpenBehaviourSwitchForInitApi = false;
    public String sdkSelfEventPages = "";
    public String sdkSelfEventRequestApies = "";
    /**
     * When false, both init overloads return at once, so no builder is made and no version is
     * logged.
     */
    public boolean isOpenCollect = true;

    public CollectBuilder mCollectBuilder;
    private ProxyCollect proxy;
    /**
     * Holds game-start reports deferred until the review status is known. Every add, copy and
     * clear locks this list itself, so a flush never sees a half-updated queue.
     */
    private final List<PendingGameStart> pendingGameStartQueue = new ArrayList<>();
    /**
     * Can be true only when it was requested and game-start reporting is on; see
     * setGameStartAuditQueueEnabled.
     */
    private boolean isGameStartAuditQueueEnabled;
    /**
     * Set from the flag string in setGameStartReportConfig. When false, game-start and
     * game-download reports are dropped and pending entries are discarded on flush.
     */
    private boolean isGameStartReportEnabled = true;
    /**
     * Becomes true on the first setGameReviewStatus call and is never reset in this class. Until
     * then, domestic events are dropped and game starts may be queued.
     */
    private volatile boolean isGameReviewStatusReady;
    // 应用暂停的时间戳
    private long pauseTimer = 0;
    /**
     * Set by onPause and cleared only when onResume re-sends the start info, so several resumes
     * after one pause send it at most once.
     */
    private boolean isOnPause;
    public LocalEnvConstants localEnvConstants;
    public NetWorkEnvConstants netWorkEnvConstants;
    private String _version = "3.1.0.11";

    private boolean isNewPureJSCollect;
    private boolean isCloudGameEnv;

    public boolean isCloudGameEnv() {
        return isCloudGameEnv;
    }

    public void setCloudGameEnv(boolean cloudGameEnv) {
        isCloudGameEnv = cloudGameEnv;
    }

    private ZaltadorCollect() {
        proxy = new ProxyCollect();
    }

    /**
     * The unlocked null test skips locking once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static ZaltadorCollect getInstance() {
        if (_instance == null) {
            synchronized (ZaltadorCollect.class) {
                if (_instance == null) {
                    _instance = new ZaltadorCollect();
                }
            }
        }
        return _instance;
    }

    /**
     * ANDs the request with isGameStartReportEnabled, so enabling the queue has no effect while
     * reporting is off. Whenever the result is false, queued game starts are discarded rather than
     * sent.
     */
    public void setGameStartAuditQueueEnabled(boolean enabled) {
        isGameStartAuditQueueEnabled = enabled && isGameStartReportEnabled;
        if (!isGameStartAuditQueueEnabled) {
            clearPendingGameStarts();
        }
    }

    /**
     * Only the exact string "1" turns reporting on; null, "0" or any other value turns it off. The
     * report flag is set first so that setGameStartAuditQueueEnabled sees the new value. For
     * example, ("0", true) leaves the queue disabled and empties it.
     */
    public void setGameStartReportConfig(String isOpenEventSend, boolean enabled) {
        isGameStartReportEnabled = "1".equals(isOpenEventSend);
        setGameStartAuditQueueEnabled(enabled);
        LogProxy.d(TAG, "gamestart report enabled:" + isGameStartReportEnabled
                + ", audit queue enabled:" + isGameStartAuditQueueEnabled);
    }

    /**
     * Stores the status globally in AppInfoData, marks it ready, then flushes. The flush reads the
     * status just stored, so a true status drops the queued game starts.
     */
    public void setGameReviewStatus(boolean isGameReviewStatus) {
        LogProxy.d(TAG, "collect setGameReviewStatus");
        AppInfoData.isGameReviewStatus = isGameReviewStatus;
        isGameReviewStatusReady = true;
        flushPendingGameStarts();
    }

    public boolean isNewPureJSCollect() {
        return isNewPureJSCollect;
    }

    public void setNewPureJSCollect(boolean newPureJSCollect) {
        isNewPureJSCollect = newPureJSCollect;
    }

    private void collectEventInfo(Context context, EventInfo info) {
        proxy.collectEvent(context, info);
    }

    /**
     * A null environment counts as domestic, so review gating applies until setLocalEnvConstants
     * sets another value.
     */
    private boolean isDomesticLocalEnv() {
        return localEnvConstants == null || localEnvConstants == LocalEnvConstants.DOMESTIC;
    }

    public LocalEnvConstants getLocalEnvConstants() {
        return localEnvConstants;
    }

    public void setLocalEnvConstants(LocalEnvConstants localEnvConstants) {
        this.localEnvConstants = localEnvConstants;
    }

    public NetWorkEnvConstants getNetWorkEnvConstants() {
        return netWorkEnvConstants;
    }

    public void setNetWorkEnvConstants(NetWorkEnvConstants netWorkEnvConstants) {
        this.netWorkEnvConstants = netWorkEnvConstants;
    }

    public void collectActivate(Activity context, ActivateInfo info) {
        LogProxy.d(TAG, "activate collect.....");
        proxy.collectActivate(context, info);
    }

    public void collectActivate(Context context, ActivateInfo info) {
        LogProxy.d(TAG, "activate collect.....");
        proxy.collectActivate(context, info);
    }

    /**
     * Also keeps the info in Utils.startInfo so that onResume can send it again after a long
     * pause.
     */
    public void collectStart(Activity context, StartInfo info) {
        LogProxy.d(TAG, "start collect.....," + JSON.toJSONString(info));
        proxy.collectStart(context, info);
        Utils.startInfo = info;
    }

    public void collectStart(Context context, StartInfo info) {
        LogProxy.d(TAG, "start collect.....," + JSON.toJSONString(info));
        proxy.collectStart(context, info);
        Utils.startInfo = info;
    }

    public void collectCreateRole(Context context, CreateInfo info) {
        LogProxy.d(TAG, "create role collect.....");
        proxy.collectCreateRole(context, info);
    }

    public void collectCreateRole(Activity context, CreateInfo info) {
        LogProxy.d(TAG, "create role collect.....");
        proxy.collectCreateRole(context, info);
    }

    public void collectGameLogin(Activity context, GameLoginInfo info) {
        LogProxy.d(TAG, "game login collect.....");
        proxy.collectGameLogin(context, info);
    }

    public void collectGameLogin(Context context, GameLoginInfo info) {
        LogProxy.d(TAG, "game login collect.....");
        proxy.collectGameLogin(context, info);
    }

    public void collectSDKLogin(Activity context, SDKLoginInfo info) {
        LogProxy.d(TAG, "sdk login collect.....");
        proxy.collectSDKLogin(context, info);
    }

    public void collectSDKLogin(Context context, SDKLoginInfo info) {
        LogProxy.d(TAG, "sdk login collect.....");
        proxy.collectSDKLogin(context, info);
    }

    /**
     * Overwrites the account name on the caller's info object with utmc before forwarding it.
     */
    public void collectSDKLogin(Activity context, SDKLoginInfo info, String utmc) {
        LogProxy.d(TAG, "sdk login collect.....");
        info.setAccountName(utmc);
        proxy.collectSDKLogin(context, info);
    }

    public void collectSDKLogin(Context context, SDKLoginInfo info, String utmc) {
        LogProxy.d(TAG, "sdk login collect.....");
        info.setAccountName(utmc);
        proxy.collectSDKLogin(context, info);
    }

    public void collectUserDefined(Activity context, UserDefinedInfo info) {
        proxy.collectUserDefined(context, info);
    }

    public void collectUserDefined(Context context, UserDefinedInfo info) {
        proxy.collectUserDefined(context, info);
    }

    /**
     * Forwards straight to the proxy; the review-status check exists only in the Context overload.
     */
    public void collectEvent(Activity context, EventInfo info) {
        LogProxy.d(TAG, "event collect.....");
        proxy.collectEvent(context, info);
    }

    /**
     * Outside the domestic environment the event always goes through. Inside it, the event is
     * dropped while the status is not ready or while the review status is true. For example,
     * domestic, ready and status false means it is sent.
     */
    public void collectEvent(Context context, EventInfo info) {
        LogProxy.d(TAG, "event collect.....");
        if (!isDomesticLocalEnv()) {
            // 非国内环境不受审核状态限制
        } else if (!isGameReviewStatusReady) {
            LogProxy.d(TAG, "collectEvent review status not ready, return");
            return;
        } else if (AppInfoData.isGameReviewStatus) {
            LogProxy.d(TAG, "collectEvent review status open ,return");
            return;
        }
        collectEventInfo(context, info);
    }

    public void collectNetWorkError(Activity context, NetWorkErrorInfo info) {
        // 网络错误异常收集
        LogProxy.d(TAG, "checkdomain network exception collect,interface.....");
        proxy.collectNetWorkError(context, info);
    }

    public void collectNetWorkError(Context context, NetWorkErrorInfo info) {
        // 网络错误异常收集
        LogProxy.d(TAG, "checkdomain network exception collect,interface.....");
        proxy.collectNetWorkError(context, info);
    }

    public void collectNetWorkConsume(Activity context, NetWorkConsumeInfo info) {
        proxy.collectNetWorkConsumeTime(context, info);
    }

    public void collectNetWorkConsume(Context context, NetWorkConsumeInfo info) {
        proxy.collectNetWorkConsumeTime(context, info);
    }

    public void collectGameBehaviour(Context context, Map<String, String> data) {
    }

    /**
     * Checks run in this order: reporting off drops the report; a non-domestic environment sends
     * it; in the domestic case with the queue enabled, an unknown status queues it and a true
     * review status drops it; otherwise it is sent. With the queue disabled, a domestic report is
     * sent even before any status arrives.
     */
    public void collectGameStart(Context context, GameStartInfo info) {
        if (!isGameStartReportEnabled) {
            LogProxy.d(TAG, "gamestart report disabled for third-party channel, return");
            return;
        }
        if (!isDomesticLocalEnv()) {
            // 非国内环境不受审核状态限制
        } else if (isGameStartAuditQueueEnabled && !isGameReviewStatusReady) {
            synchronized (pendingGameStartQueue) {
                // Keeps the application context when there is one, not the caller's context, until
                // the flush uses it.
                pendingGameStartQueue.add(new PendingGameStart(getApplicationContext(context), info));
            }
            // A status that arrived since the check above may have flushed before this entry.
            if (isGameReviewStatusReady) flushPendingGameStarts();
            LogProxy.d(TAG, "gamestart review status not ready, enqueue");
            return;
        } else if (isGameStartAuditQueueEnabled && AppInfoData.isGameReviewStatus) {
            LogProxy.d(TAG, "gamestart review status open, return");
            return;
        }
        collectGameStartInfo(context, info);

    }

    private void collectGameStartInfo(Context context, GameStartInfo info) {
        LogProxy.d(TAG, "gamestart collect.....," + JSON.toJSONString(info));
        proxy.collectGameStart(context, info);
    }

    /**
     * Copies and clears the queue under the lock, then sends outside it, so proxy calls never run
     * while the lock is held and entries added meanwhile stay for a later flush. Entries go out in
     * arrival order. If the review status is true, the copied entries are dropped, not put back.
     */
    private void flushPendingGameStarts() {
        if (!isGameStartReportEnabled) {
            clearPendingGameStarts();
            LogProxy.d(TAG, "gamestart report disabled, drop pending events");
            return;
        }
        List<PendingGameStart> pendingEvents;
        synchronized (pendingGameStartQueue) {
            if (pendingGameStartQueue.isEmpty()) {
                return;
            }
            pendingEvents = new ArrayList<>(pendingGameStartQueue);
            pendingGameStartQueue.clear();
        }
        if (AppInfoData.isGameReviewStatus) {
            LogProxy.d(TAG, "gamestart review status open, drop pending events:" + pendingEvents.size());
            return;
        }
        LogProxy.d(TAG, "gamestart review status close, flush pending events:" + pendingEvents.size());
        for (PendingGameStart pendingEvent : pendingEvents) {
            collectGameStartInfo(pendingEvent.context, pendingEvent.info);
        }
    }

    private void clearPendingGameStarts() {
        synchronized (pendingGameStartQueue) {
            pendingGameStartQueue.clear();
        }
    }

    /**
     * Returns the application context, or the given context when it has none; a null argument
     * gives null.
     */
    private Context getApplicationContext(Context context) {
        Context applicationContext = context == null ? null : context.getApplicationContext();
        return applicationContext == null ? context : applicationContext;
    }

    /**
     * One deferred game-start report, together with the context it will be sent through.
     */
    private static class PendingGameStart {
        private final Context context;
        private final GameStartInfo info;

        private PendingGameStart(Context context, GameStartInfo info) {
            this.context = context;
            this.info = info;
        }
    }

    /**
     * Uses the game-start report flag, so turning game-start reporting off also stops download
     * reports.
     */
    public void collectGameDownload(Context context, GameDownloadInfo info) {
        if (!isGameStartReportEnabled) {
            LogProxy.d(TAG, "gamedownload report disabled for third-party channel, return");
            return;
        }
        LogProxy.d(TAG, "gamedownload collect.....," + JSON.toJSONString(info));
        proxy.collectGameDownload(context, info);
    }

    /**
     * Uses the same proxy method as game downloads, but is gated by isOpenSdkPatchDownload
     * instead.
     */
    public void collectSdkPatchDownload(Context context, GameDownloadInfo info) {
        if (!isOpenSdkPatchDownload) {
            return;
        }
        LogProxy.d(TAG, "sdk patchdownload collect.....," + JSON.toJSONString(info));
        proxy.collectGameDownload(context, info);
    }

    public void collectUploadImageAndLog(Activity context, File imagePath, File logFilePath) {
        if (!isOpenUploadImageAndFile) {
            return;
        }
        LogProxy.d(TAG, "uploadImageAndFile collect....");
        proxy.collectUploadImageAndLog(context, imagePath, logFilePath);
    }

    public void collectSdkBehaviour(Context context, Map<String, String> data) {
        LogProxy.d(TAG, "sdkBehaviour collect.....");
    }

    public void collectDomainInfo(Context context, CheckDomainResultInfo info) {
        LogProxy.d(TAG, "DomainInfo collect.....");
        proxy.collectCheckDomain(context, info);
    }

    /**
     * Calls the same Utils.checkDomainV2 as checkDomainV2 but always passes the url as given.
     */
    public void checkDomain(Context context, String gotourl, String pureJSData, String jsPreviousData) {
        LogProxy.d(TAG, "open checkdomain.....");
        Utils.checkDomainV2(context, gotourl, pureJSData, jsPreviousData);
    }

    public void checkDomainV2(Context context, String gotourl, String pureJSData, String jsPreviousData) {
        LogProxy.d(TAG, "open checkdomain v2.....");
        // On a first start, the target url is replaced with "1" before the domain check.
        gotourl = Utils.isFirstStart(context) ? "1" : gotourl;
        Utils.checkDomainV2(context, gotourl, pureJSData, jsPreviousData);
    }

    public void onPause(Activity ctx) {
        LogProxy.d(TAG, "ZaltadorCollect on Pause");
        isOnPause = true;
        // Records the time that onResume compares against.
        pauseTimer = System.currentTimeMillis();
    }

    public void onPause(Context ctx) {
        LogProxy.d(TAG, "ZaltadorCollect on Pause");
        isOnPause = true;
        pauseTimer = System.currentTimeMillis();
    }

    // 暂停超过30s后恢复时重新上报启动数据
    public void onResume(Activity ctx) {
        LogProxy.d(TAG, "ZaltadorCollect on Resume");
        long currentTimer = System.currentTimeMillis();
        // Sends again only when more than 30,000 ms have passed since the last pause. For example,
        // paused at 100,000 and resumed at 131,000 gives 31,000 > 30,000, so the start info goes
        // out again and processId becomes "131000". Before any pause, pauseTimer is 0 and the time
        // test passes, but isOnPause is false, so nothing is sent.
        if (currentTimer - pauseTimer > 30 * 1000) {
            LogProxy.d(TAG, "大于30s");
            if (Utils.startInfo != null && isOnPause) {
                isOnPause = false;
                LogProxy.d(TAG, "需要重新插入启动数据");
                proxy.collectStart(ctx, Utils.startInfo);
                // Replaces Utils.processId with the resume time in milliseconds, written as a
                // decimal string.
                Utils.processId = String.valueOf(currentTimer);
            }
        } else {
            LogProxy.d(TAG, "小于30s");
        }
    }

    /**
     * Same test and re-send as the Activity overload, through the Context proxy call.
     */
    public void onResume(Context ctx) {
        LogProxy.d(TAG, "ZaltadorCollect on Resume");
        long currentTimer = System.currentTimeMillis();
        if (currentTimer - pauseTimer > 30 * 1000) {
            LogProxy.d(TAG, "大于30s");
            if (Utils.startInfo != null && isOnPause) {
                isOnPause = false;
                LogProxy.d(TAG, "需要重新插入启动数据");
                proxy.collectStart(ctx, Utils.startInfo);
                Utils.processId = String.valueOf(currentTimer);
            }
        } else {
            LogProxy.d(TAG, "小于30s");
        }
    }

    public void onDestroy(Activity ctx) {

    }

    public void onDestroy(Context ctx) {

    }

    public String getVersion() {
        return _version;
    }

    /**
     * 输出本地日志配置信息
     */
    public void init(Context context, String isOpenMainXlog, String isOpenBehaviourForInit, String isOpenSdkSelfBehaviour, String isOpenGameBehaviour,
                     String isOpenGameStartReport, String isOpenGameDownloadReport, String appId, String timerInfo) {
        // Only logs the given switches after the collect flag check; none of the arguments change
        // any state.
        if (!ZaltadorCollect.getInstance().isOpenCollect) {
            return;
        }

        LogProxy.d(TAG, "ft_collect version:" + _version);
        LogProxy.d(TAG, "mainxlog:" + isOpenMainXlog + ",behaviour for init:" + isOpenBehaviourForInit + ",sdk behaviour:" + isOpenSdkSelfBehaviour + ",game behaviour:" + isOpenGameBehaviour +
                "game start:" + isOpenGameStartReport +
                "game download:" + isOpenGameDownloadReport + ",current AppId:" + appId + ",xlogtimetask:" + timerInfo);

    }

    /**
     * 初始化日誌信息
     */
    public void init(Context context, String appId) {
        if (!ZaltadorCollect.getInstance().isOpenCollect) {
            return;
        }

        LogProxy.d(TAG, "ft_collect version:" + _version);

        // Checks locally stored activation data before the builder is made.
        Utils.checkExistActiveDataFromLocal(context);

        // Each list comes from BaseDomainUtility for this context and goes to the matching builder
        // step.
        List<String> isOpenBehaviourGameList = BaseDomainUtility.getInstance().getIsOpenBehaviourGameList(context);
        List<String> closeGameDownloadCollectAppList = BaseDomainUtility.getInstance().getCloseGameDownloadCollectAppList(context);
        List<String> closeGameStartCollectAppList = BaseDomainUtility.getInstance().getCloseGameStartCollectAppList(context);
        List<String> openUploadImageAndLogFileAppList = BaseDomainUtility.getInstance().getUploadImageAndLogFileList(context);
        List<String> openSdkPatchDownloadList = BaseDomainUtility.getInstance().getSdkPatchDownloadList(context);

        // Replaces any earlier builder. The app id comes from AppInfoData, not from the appId
        // argument.
        mCollectBuilder = new CollectBuilder.Builder()
                .setContext(context)
                .setAppId(AppInfoData.getAppId())
                .gameBehaviourCollect(isOpenBehaviourGameList)
                .gameDownloadCollect(closeGameDownloadCollectAppList)
                .gameStartCollect(closeGameStartCollectAppList)
                .uploadImageAndLogFile(openUploadImageAndLogFileAppList)
                .sdkPatchDownloadCollect(openSdkPatchDownloadList)
                .build();


    }

}
