/*
 * Keeps one process-wide list of plug-in callbacks and relays the host activity's events to them
 * in registration order. Only activity results and permission results are relayed here, and the
 * host must forward both from its own overrides.
 */
package com.sydatec.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity's callbacks, handed on to every registered plug-in callback. The host calls
 * onActivityResult and onRequestPermissionsResult from its own overrides.
 */
public class MainActivityListener {

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNewIntent(Intent intent);

        void onPreCreate(Bundle savedInstanceState);

        void onPostCreate(Bundle savedInstanceState);

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onRestart();

        void onDestroy();

        void onBackPressed();

        void onConfigurationChanged(Configuration overrideConfiguration);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results);
    }

    /**
     * Static and never pruned, so a registered callback lives as long as the process.
     */
    private static final List<Callback> sCallbacks = new ArrayList<>();

    public static void register(Callback callback) {
        // Duplicates are detected with equals, so registering the same object twice still delivers
        // each event once.
        if (!sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterating a copy lets a callback register another one during dispatch without a
        // ConcurrentModificationException; one added that way gets only later events.
        for (Callback callback : new ArrayList<>(sCallbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        for (Callback callback : new ArrayList<>(sCallbacks)) {
            callback.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }
}
