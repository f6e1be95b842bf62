/*
 * Public start of the SDK: binds the global Context to the application (which reads the manifest
 * meta-data BUGFLY_APPID, BUGFLY_UPLOAD_URL, ...) and launches the principle proxy, which switches
 * the crash listeners on and opens the report database.
 */
package com.obbedex.bugfly;

import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.entity.Context;

public final class Bugfly {
    public static void start(android.content.Context context) {
        Context.global().setApplicationContext(context);
        Context.global().getPrincipleProxy().unload(Routine.LAUNCH);
    }
}
