package com.dratetor.event.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks off the calling thread, one after another on one background thread. */
public class ThreadExecutors {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void run(ExecRunnable runnable, ThreadToken token) {
        BACKGROUND.execute(runnable::execute);
    }
}
