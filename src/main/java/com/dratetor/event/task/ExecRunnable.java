package com.dratetor.event.task;

/** A task run by ThreadExecutors. */
public interface ExecRunnable {
    void execute();
}
