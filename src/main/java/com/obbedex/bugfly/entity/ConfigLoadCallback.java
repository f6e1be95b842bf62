/*
 * Implements KeyValueCallback by forwarding each bundle and key, unchanged, to a handler method on
 * the stored Context.
 */
package com.obbedex.bugfly.entity;

import android.os.Bundle;

import com.obbedex.bugfly.util.ApplicationToolkit;

public final class ConfigLoadCallback implements ApplicationToolkit.KeyValueCallback {

    public final Context context;

    public ConfigLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onKeyValue(Bundle bundle, String key) {
        context.loadMetaEntry(bundle, key);
    }
}
