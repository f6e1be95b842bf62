package com.dratetor.event.task;

/** Where ThreadExecutors runs a task. */
public enum ThreadToken {
    BACKGROUND
}
