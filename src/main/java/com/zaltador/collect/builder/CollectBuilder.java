/*
 * Collects a context, an app id and five lists of app ids, then builds an immutable result.
 * build() stores three "open" switches on the ZaltadorCollect singleton, and the constructor works
 * out two "close" flags, each from whether its list contains the app id. setAppId must be called
 * before build, because every flag is a membership test on the app id.
 */
package com.zaltador.collect.builder;

import android.content.Context;

import com.zaltador.collect.ZaltadorCollect;

import java.util.ArrayList;
import java.util.List;

/** What init found for this app: its context, its app id, and which reports the per-app lists turn off or on. */
public class CollectBuilder {

    private final Context context;
    private final String appId;
    private final boolean isCloseGameDownload;
    private final boolean isCloseGameStart;

    /**
     * An app id found in closeGameDownloadList or closeGameStartList turns that report off for
     * this app.
     */
    private CollectBuilder(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        isCloseGameDownload = builder.closeGameDownloadList.contains(appId);
        isCloseGameStart = builder.closeGameStartList.contains(appId);
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isCloseGameDownload() {
        return isCloseGameDownload;
    }

    public boolean isCloseGameStart() {
        return isCloseGameStart;
    }

    public static class Builder {
        private Context context;
        private String appId;
        /**
         * Lists start empty, so a list that is never set leaves its switch off and its close flag
         * false.
         */
        private List<String> gameBehaviourList = new ArrayList<>();
        private List<String> closeGameDownloadList = new ArrayList<>();
        private List<String> closeGameStartList = new ArrayList<>();
        private List<String> uploadImageAndLogFileList = new ArrayList<>();
        private List<String> sdkPatchDownloadList = new ArrayList<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The caller's list is kept by reference, not copied; passing null makes build throw when
         * it calls contains.
         */
        public Builder gameBehaviourCollect(List<String> appIds) {
            gameBehaviourList = appIds;
            return this;
        }

        public Builder gameDownloadCollect(List<String> appIds) {
            closeGameDownloadList = appIds;
            return this;
        }

        public Builder gameStartCollect(List<String> appIds) {
            closeGameStartList = appIds;
            return this;
        }

        public Builder uploadImageAndLogFile(List<String> appIds) {
            uploadImageAndLogFileList = appIds;
            return this;
        }

        public Builder sdkPatchDownloadCollect(List<String> appIds) {
            sdkPatchDownloadList = appIds;
            return this;
        }

        /** Sets the collector's open switches from the lists that name this app. */
        public CollectBuilder build() {
            // Writes to the shared singleton on every build, so the last build decides the three
            // open switches for the whole process.
            ZaltadorCollect collect = ZaltadorCollect.getInstance();
            collect.isOpenGameBehaviour = gameBehaviourList.contains(appId);
            collect.isOpenUploadImageAndFile = uploadImageAndLogFileList.contains(appId);
            collect.isOpenSdkPatchDownload = sdkPatchDownloadList.contains(appId);
            return new CollectBuilder(this);
        }
    }
}
