package com.jalvivel.foundation.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The SDK info file on external storage (JSON), which outlives the app's own data. */
public class AccountSDFileUtil {

    public static final String SDK_INFO_FILE = "sdkInfo.json";
    private static final AccountSDFileUtil instance = new AccountSDFileUtil();

    public static AccountSDFileUtil getInstance() {
        return instance;
    }

    /** The value stored under the key in the SDK info file; "" when the file or key is missing. */
    public String dealSDKInfo(Context context, String key) {
        File file = new File(context.getExternalFilesDir(null), SDK_INFO_FILE);
        try {
            JSONObject info = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            String value = info == null ? null : info.getString(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
