/*
 * Reports ANR trace files. A FileObserver on /data/anr receives close-after-write events, and each
 * file whose name contains "anr_" is passed as a full path to the global ANR proxy with
 * Routine.GOT_ANR. A StateHelper with two registered handlers starts and stops the watching.
 * enable chooses which of the two states to request.
 */
package com.obbedex.bugfly.core.listen;

import android.os.FileObserver;

import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.core.StateHelper;
import com.obbedex.bugfly.entity.Context;
import com.obbedex.bugfly.log.Logger;

/**
 * 使用FileObserver监听/data/anr目录，anr_文件写入关闭(CLOSE_WRITE)后上报ANR
 */
public class BugflyAnrListener {
    private static final int STATE_DISABLED = 1;
    private static final int STATE_ENABLED = 2;

    private static final StateHelper sStateHelper = new StateHelper(STATE_DISABLED);

    private static final FileObserver sFileObserver = new FileObserver("/data/anr", FileObserver.CLOSE_WRITE) {
        @Override
        public void onEvent(int event, String path) {
            // The observer gives a name relative to the watched directory, and that name can be
            // null. Only names that contain anr_ are treated as trace files.
            if (path == null || !path.contains("anr_")) {
                Logger.inner("%s is not anr tracing file.", path);
                return;
            }
            // onEvent receives only the file name, so the absolute path is built here before it is
            // handed to the proxy.
            path = "/data/anr/"+path;
            Context.global().getAnrProxy().unloadSync(Routine.GOT_ANR, path);
        }
    };

    static {
        sStateHelper.register(STATE_ENABLED, state -> {
            Logger.inner("start detecting anr");
            sFileObserver.startWatching(); //START监听
            return STATE_ENABLED;
        });
        sStateHelper.register(STATE_DISABLED, state -> {
            sFileObserver.stopWatching(); //STOP监听
            Logger.inner("anr detection stopped");
            return STATE_DISABLED;
        });
    }

    public static void enable(boolean v) {
        sStateHelper.change(v ? STATE_ENABLED : STATE_DISABLED);
    }
}
