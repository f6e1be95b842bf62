package com.zaltador.collect.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltador.collect.ZaltadorCollect;
import com.zaltador.collect.info.impl.CheckDomainResultInfo;
import com.zaltador.collect.info.impl.StartInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    private static final String PREFS = "zaltador_collect";
    /** The last start report, sent again by onResume after a long pause. */
    public static StartInfo startInfo;
    /** Names this run of the app in every report. */
    public static String processId = String.valueOf(System.currentTimeMillis());
    /** True once an activate report reached the server on this install. */
    public static boolean isActivated;

    public static void checkExistActiveDataFromLocal(Context context) {
        isActivated = prefs(context).getBoolean("activated", false);
    }

    public static void saveActiveDataToLocal(Context context) {
        prefs(context).edit().putBoolean("activated", true).apply();
        isActivated = true;
    }

    /** True only on the first call of an install. */
    public static boolean isFirstStart(Context context) {
        SharedPreferences prefs = prefs(context);
        boolean first = prefs.getBoolean("first_start", true);
        if (first) {
            prefs.edit().putBoolean("first_start", false).apply();
        }
        return first;
    }

    /** Asks the url and reports its answer code, or the failure, as a domain check result. */
    public static void checkDomainV2(Context context, String gotourl, String pureJSData, String jsPreviousData) {
        new Thread(() -> {
            CheckDomainResultInfo info = new CheckDomainResultInfo();
            info.setUrl(gotourl);
            info.setPureJSData(pureJSData);
            info.setJsPreviousData(jsPreviousData);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(gotourl).openConnection();
                info.setResult(String.valueOf(connection.getResponseCode()));
                connection.disconnect();
            } catch (Exception e) {
                info.setResult(e.getClass().getSimpleName());
            }
            ZaltadorCollect.getInstance().collectDomainInfo(context, info);
        }).start();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
