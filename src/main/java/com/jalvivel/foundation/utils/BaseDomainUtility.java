/*
 * Reads switch lists from the application's manifest meta-data through one shared instance. Each
 * public getter passes a fixed meta-data key to getList, which splits that key's string at commas.
 * A missing bundle, a missing key, an empty value or a failed package lookup all give a new empty
 * list, so callers never get null.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The per-app switch lists, each read as a comma list from the application's meta-data of the same name. */
public class BaseDomainUtility {

    private static final BaseDomainUtility instance = new BaseDomainUtility();

    public static BaseDomainUtility getInstance() {
        return instance;
    }

    public List<String> getIsOpenBehaviourGameList(Context context) {
        return getList(context, "isOpenBehaviourGameList");
    }

    public List<String> getCloseGameDownloadCollectAppList(Context context) {
        return getList(context, "closeGameDownloadCollectAppList");
    }

    public List<String> getCloseGameStartCollectAppList(Context context) {
        return getList(context, "closeGameStartCollectAppList");
    }

    public List<String> getUploadImageAndLogFileList(Context context) {
        return getList(context, "uploadImageAndLogFileList");
    }

    public List<String> getSdkPatchDownloadList(Context context) {
        return getList(context, "sdkPatchDownloadList");
    }

    private List<String> getList(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(name);
            if (value != null && !value.isEmpty()) {
                // This list is fixed-size, so add or remove on it throws. Items keep their spaces
                // and trailing empty items are dropped, so "a, b,," gives "a" and " b".
                return Arrays.asList(value.split(","));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new ArrayList<>();
    }
}
