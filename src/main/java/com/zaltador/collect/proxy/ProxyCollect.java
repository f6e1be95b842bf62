/*
 * Each collect method tags its info with a report type and calls send. send needs an app id from
 * ZaltadorCollect's builder and a collect url, builds the JSON body on the caller's thread, and
 * posts it on one single-thread executor. Activate stops once Utils.isActivated is true, and game
 * start and game download stop when the builder closes them. A 200 answer to an activate post
 * saves the activated flag, and failures are only logged.
 */
package com.zaltador.collect.proxy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltador.collect.ZaltadorCollect;
import com.zaltador.collect.builder.CollectBuilder;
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
import com.zaltador.collect.utils.CpuUtils;
import com.zaltador.collect.utils.Utils;
import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns each report into JSON with the app id, process id, time and CPU facts, and posts it to the
 * collection server that the application's meta-data "zaltador_collect_url" names.
 */
public class ProxyCollect {

    private static final String TAG = ProxyCollect.class.getName();
    /**
     * One worker thread runs every post and every upload file read of this instance, so requests
     * never overlap and go out in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void collectActivate(Context context, ActivateInfo info) {
        // checkExistActiveDataFromLocal loads this flag from preferences, and send sets it after a
        // 200 answer to an activate post. Until one of those runs it stays false and activate is
        // sent.
        if (Utils.isActivated) {
            LogProxy.d(TAG, "activate already reported, return");
            return;
        }
        send(context, "activate", info);
    }

    public void collectStart(Context context, StartInfo info) {
        send(context, "start", info);
    }

    public void collectCreateRole(Context context, CreateInfo info) {
        send(context, "createRole", info);
    }

    public void collectGameLogin(Context context, GameLoginInfo info) {
        send(context, "gameLogin", info);
    }

    public void collectSDKLogin(Context context, SDKLoginInfo info) {
        send(context, "sdkLogin", info);
    }

    public void collectUserDefined(Context context, UserDefinedInfo info) {
        send(context, "userDefined", info);
    }

    public void collectEvent(Context context, EventInfo info) {
        send(context, "event", info);
    }

    public void collectNetWorkError(Context context, NetWorkErrorInfo info) {
        send(context, "netWorkError", info);
    }

    public void collectNetWorkConsumeTime(Context context, NetWorkConsumeInfo info) {
        send(context, "netWorkConsume", info);
    }

    public void collectGameStart(Context context, GameStartInfo info) {
        CollectBuilder builder = ZaltadorCollect.getInstance().mCollectBuilder;
        // With no builder yet this gate stays open, but send then drops the report anyway because
        // there is no app id.
        if (builder != null && builder.isCloseGameStart()) {
            LogProxy.d(TAG, "gamestart collect closed for this app, return");
            return;
        }
        send(context, "gameStart", info);
    }

    public void collectGameDownload(Context context, GameDownloadInfo info) {
        CollectBuilder builder = ZaltadorCollect.getInstance().mCollectBuilder;
        if (builder != null && builder.isCloseGameDownload()) {
            LogProxy.d(TAG, "gamedownload collect closed for this app, return");
            return;
        }
        send(context, "gameDownload", info);
    }

    public void collectCheckDomain(Context context, CheckDomainResultInfo info) {
        send(context, "checkDomain", info);
    }

    public void collectUploadImageAndLog(Context context, File imagePath, File logFilePath) {
        // The file reads run on the executor, off the caller's thread. send then queues the post
        // as a second task behind anything already waiting.
        executor.execute(() -> {
            Map<String, String> files = new HashMap<>();
            try {
                // Keys are file names and values are the Base64 of each whole file. If both files
                // share a name, the log entry replaces the image entry.
                files.put(imagePath.getName(), Base64.getEncoder().encodeToString(Files.readAllBytes(imagePath.toPath())));
                files.put(logFilePath.getName(), Base64.getEncoder().encodeToString(Files.readAllBytes(logFilePath.toPath())));
            } catch (Exception e) {
                LogProxy.d(TAG, "uploadImageAndFile read failed:" + e);
                return;
            }
            send(context, "uploadImageAndLog", files);
        });
    }

    /** Drops the report when init has given no app id or no server is set. */
    private void send(Context context, String type, Object info) {
        CollectBuilder builder = ZaltadorCollect.getInstance().mCollectBuilder;
        // The app id is read fresh on each call, so a report made before a builder with an app id
        // exists is dropped, not held for later.
        String appId = builder == null ? null : builder.getAppId();
        String url = getCollectUrl(context);
        // TextUtils.isEmpty is true for both null and "", so blank meta-data drops the report just
        // as a missing key does.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(url)) {
            LogProxy.d(TAG, type + " collect dropped, appId:" + appId + ", url:" + url);
            return;
        }
        Map<String, Object> report = new HashMap<>();
        report.put("type", type);
        report.put("appId", appId);
        // Utils.processId is the clock in milliseconds at the moment Utils was loaded, so every
        // report from one process carries the same value.
        report.put("processId", Utils.processId);
        report.put("time", System.currentTimeMillis());
        report.put("cpu", CpuUtils.getCPUVendor());
        report.put("abi", CpuUtils.getAbiInfo(context));
        report.put("data", info);
        // The body is built here on the caller's thread, so changes made to the info object after
        // the call do not reach the post.
        String body = JSON.toJSONString(report);
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode returns 4xx and 5xx codes normally instead of throwing, so those
                // answers reach the log line below rather than the catch.
                int code = connection.getResponseCode();
                connection.disconnect();
                LogProxy.d(TAG, type + " collect sent, code:" + code);
                // Only an exact 200 marks activation. A 201 or 204 leaves the flag false, so the
                // next collectActivate posts again.
                if (code == HttpURLConnection.HTTP_OK && "activate".equals(type)) {
                    Utils.saveActiveDataToLocal(context);
                }
            } catch (Exception e) {
                LogProxy.d(TAG, type + " collect failed:" + e);
            }
        });
    }

    /**
     * Returns null when the package is not found, when the app has no meta-data bundle, or when
     * the key is absent.
     */
    private String getCollectUrl(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("zaltador_collect_url");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
