package com.jalvivel.foundation.bean;

/** App-wide data shared by the SDK parts. */
public class AppInfoData {

    public static boolean isGameReviewStatus;
    private static String appId = "";

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppInfoData.appId = appId;
    }
}
