/*
 * Reports an ANR: the trace file's path as message, the stacks of all threads (main thread first)
 * and the zipped trace file as attachment, handed synchronously to the upload routine.
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ImportPoint;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.core.listen.BugflyAnrListener;
import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.util.ApplicationToolkit;
import com.obbedex.bugfly.util.PackageToolkit;
import com.obbedex.bugfly.util.Toolkit;

import android.os.Looper;

import java.util.Map;

public class AnrProxy extends Dockable {
    @Override
    protected void plan() {
        // Makes ServerProxy the module that shipSync passes UPLOAD_ERROR to.
        establish(ServerProxy.class);
    }

    @ImportPoint(routine = Routine.SET_PRINCIPLE)
    public void onPrinciple(Principle principle) {
        BugflyAnrListener.enable(principle.AnrEnabled);
    }

    @ImportPoint(routine = Routine.GOT_ANR)
    public void onGotAnr(String path) {
        Error error = new Error();
        error.type = "anr";
        error.name = "ANR";
        error.message = path;
        error.time = System.currentTimeMillis();
        Thread main = Looper.getMainLooper().getThread();
        error.thread = main.getName();
        StringBuilder stacks = new StringBuilder();
        for (Map.Entry<String, String> e : Toolkit.getAllThreadStacks().entrySet()) {
            // Keys are matched as the thread name plus its id in parentheses, for example main(1).
            // That entry is inserted at offset 0 and every other entry is appended, so the main
            // thread's stack comes first.
            boolean isMain = e.getKey().equals(main.getName() + "(" + main.getId() + ")");
            stacks.insert(isMain ? 0 : stacks.length(), e.getKey() + "\n" + e.getValue() + "\n");
        }
        error.stack = stacks.toString();
        // addAttach drops a null attachment.
        error.addAttach(PackageToolkit.getValueByZipFile("anr_trace", path));
        // shipSync runs on the calling thread rather than the dock thread, so the upload routine
        // has run before this method returns. error and the command line fill the first two
        // parameters of each UPLOAD_ERROR point.
        shipSync(Routine.UPLOAD_ERROR, error, ApplicationToolkit.getCmdline());
    }
}
