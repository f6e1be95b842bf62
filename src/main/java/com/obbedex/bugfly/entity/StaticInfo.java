/* App and device facts that do not change while the process runs; one shared instance. */
package com.obbedex.bugfly.entity;

public class StaticInfo {
    private static final StaticInfo sGlobal = new StaticInfo();
    public String UserId;
    public String AppVersion;
    public String AppLabel;
    public String DeviceId;
    public String Country;
    public String Brand;
    public String OsVersion;
    public String Channel;
    public long LaunchTime;

    public static StaticInfo global() {
        return sGlobal;
    }

    public String getPackage() {
        return Context.global().getApplicationContext().getPackageName();
    }
}
