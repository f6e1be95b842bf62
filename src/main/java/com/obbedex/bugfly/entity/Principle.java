/* What the SDK is allowed to do: the listeners, logcat capture, and where reports go. */
package com.obbedex.bugfly.entity;

public class Principle {
    public boolean JavaEnabled = true;
    public boolean NativeEnabled = true;
    public boolean AnrEnabled = true;
    public boolean LogcatEnabled = false;
    public String UploadUrl;

    public void copy(Principle p) {
        if (p == null) return;
        JavaEnabled = p.JavaEnabled;
        NativeEnabled = p.NativeEnabled;
        AnrEnabled = p.AnrEnabled;
        LogcatEnabled = p.LogcatEnabled;
        UploadUrl = p.UploadUrl;
    }
}
