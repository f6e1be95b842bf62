/*
 * Collects CPU and ABI details of the device. getCPUVendor joins the first hardware line of
 * /proc/cpuinfo with the build's hardware name. getAbiInfo fills a map and then adds a JSON copy
 * of it.
 */
package com.zaltador.collect.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalvivel.foundation.utils.CheckSimulator;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class CpuUtils {

    public static String getCPUVendor() {
        try {
            String[] strings = new String[]{"", ""};
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String tempLine = "";
            while (true) {
                tempLine = reader.readLine();
                if (tempLine == null)
                    break;
                // Matching ignores case and stops at the first hit. With no match, the result
                // starts with "&", for example "&" plus the build hardware.
                if (tempLine.toLowerCase().indexOf("hardware") != -1) {
                    strings[0] = tempLine;
                    break;
                }
            }
            strings[1] = Build.HARDWARE;
            reader.close();
            return strings[0] + "&" + strings[1];
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read returns empty rather than a partial string.
            return "";
        }
    }

    public static Map<String, Object> getAbiInfo(Context context) {
        Map<String, Object> abiInfo = new HashMap<String, Object>();
        try {
            String[] abis = Build.SUPPORTED_ABIS;
            abiInfo.put("supports64", Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0);
            abiInfo.put("processBits", android.os.Process.is64Bit() ? "64" : "32");
            abiInfo.put("nativeLibDir", context.getApplicationInfo().nativeLibraryDir);
            abiInfo.put("abiList", joinAbi(abis));
            abiInfo.put("osArch", System.getProperty("os.arch"));
            abiInfo.put("isSimulator", CheckSimulator.isSimulator(context));
            abiInfo.put("model", Build.MODEL);
            abiInfo.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (Throwable t) {
            // Keys put before the failure are kept, and only the exception's class name is
            // recorded.
            abiInfo.put("collectError", t.getClass().getSimpleName());
        }
        // This runs after the catch, so the JSON holds whichever keys succeeded, including
        // collectError, but not details itself.
        abiInfo.put("details", toJsonString(abiInfo));
        return abiInfo;
    }

    private static String joinAbi(String[] abis) {
        // A null or empty list becomes "" before the join.
        if (abis == null || abis.length == 0) {
            return "";
        }
        return TextUtils.join(",", abis);
    }

    private static String toJsonString(Map<String, Object> value) {
        try {
            return new JSONObject(value).toString();
        } catch (Throwable ignored) {
            // This falls back to an empty JSON object, so details is always a string.
            return "{}";
        }
    }
}
