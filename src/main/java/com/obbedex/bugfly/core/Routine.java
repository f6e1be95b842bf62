/*
 * The routines that Dockable modules exchange; an ImportPoint names the routine its method receives.
 */
package com.obbedex.bugfly.core;

public enum Routine {
    LAUNCH, SET_PRINCIPLE, SERVER_PRINCIPLE,
    DATABASE_CREATE, DATABASE_OPEN, DATABASE_VERSION_CHANGE,
    CRASH_OCCURRED, MARK_CRASHED, CHECK_STALE_CRASH, GOT_ANR,
    UPLOAD_ERROR, UPLOAD_USER_INFO
}
