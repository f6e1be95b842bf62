/*
 * Captures a snapshot of process, user and activity state when constructed and converts it into
 * upload packages. The public constructors fill every field from the global Context, its
 * StaticInfo and the ActivityProxy through update(). The Parcel constructor restores the fields in
 * exactly the order writeToParcel writes them. toPackage() maps the local type to a server start
 * type and flattens scenes, both maps and activity timings into a string value map. toList() wraps
 * that package together with device properties in a UserInfoList.
 */
package com.obbedex.bugfly.entity;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.obbedex.bugfly.packages.UserInfoList;
import com.obbedex.bugfly.proxy.ActivityProxy;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.util.ApplicationToolkit;
import com.obbedex.bugfly.util.DeviceToolkit;
import com.obbedex.bugfly.util.ParcelabelToolkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserInfo extends SerializableObject implements Parcelable {

    /**
     * Local record kinds; toPackage() translates each one into a different numeric start type, so
     * these values are not sent as they are.
     */
    public static final int USER_INFO_TYPE_INIT = 1;
    public static final int USER_INFO_TYPE_CHANGE = 2;
    public static final int USER_INFO_TYPE_NEXDAY = 3;
    public static final int USER_INFO_TYPE_TIMEOUT = 4;

    /**
     * -1 means unset. A UserInfo built with the no-arg constructor keeps it, and toPackage() then
     * returns null because -1 matches no case and lies outside 10..19.
     */
    public int type = -1;
    public String cmdline;
    public String userId;
    public long createdTime;
    public long uploadedTime;

    public long resumedAt;
    public long pausedAt;
    public long lastRunningTime;

    /**
     * Generated per instance at construction and replaced when read back from a Parcel; it is
     * reported both as sessionId and under F04.
     */
    public String uuid = UUID.randomUUID().toString();
    public long loadingTime = 0;
    public boolean isForeground = false;
    public String activityName = "unknown";

    /**
     * Negative scene values count as absent and are left out of the package map.
     */
    public int clientScene = -1;
    public int serverScene = -1;
    public Map<String, String> userMap = null;
    public Map<String, String> systemMap = null;
    public String appVersion;
    /**
     * True only when the type is USER_INFO_TYPE_INIT; it sets both coldStart in the package and
     * the list type byte.
     */
    public boolean initLogging;

    public UserInfo() {
        update();
    }

    /**
     * The type must be assigned before update(), because update() derives initLogging from it.
     */
    public UserInfo(int type) {
        this.type = type;
        update();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, and update() is not called.
     * Adding or reordering a field means changing both methods together, or every later value is
     * misread.
     */
    protected UserInfo(Parcel in) {
        type = in.readInt();
        cmdline = in.readString();
        userId = in.readString();
        createdTime = in.readLong();
        uploadedTime = in.readLong();
        resumedAt = in.readLong();
        pausedAt = in.readLong();
        lastRunningTime = in.readLong();
        uuid = in.readString();
        loadingTime = in.readLong();
        isForeground = (in.readByte() == 1);
        activityName = in.readString();
        clientScene = in.readInt();
        serverScene = in.readInt();
        userMap = ParcelabelToolkit.readStringMap(in);
        systemMap = ParcelabelToolkit.readStringMap(in);
        appVersion = in.readString();
        initLogging = (in.readByte() == 1);
    }

    /**
     * Needs Context.global() to already supply an activity proxy and static info. createdTime
     * records the moment of this snapshot, and uploadedTime starts at -1.
     */
    private void update() {

        ActivityProxy ap = Context.global().getActivityProxy();
        final StaticInfo staticInfo = Context.global().getStaticInfo();

        cmdline = ApplicationToolkit.getCmdline();
        userId = staticInfo.UserId;
        createdTime = System.currentTimeMillis();
        uploadedTime = -1;
        appVersion = staticInfo.AppVersion;
        initLogging = (type == USER_INFO_TYPE_INIT);

        isForeground = ap.isForeground();
        activityName = ap.getActivityName();
        resumedAt = ap.getResumedTime();
        pausedAt = ap.getPausedTime();
        lastRunningTime = ap.getLastRunningPeriod();
        loadingTime = ap.getLoadingTime();
        userMap = Context.global().getUserMap();
        systemMap = Context.global().getSystemMap();
        serverScene = ap.getServerScene();
        clientScene = ap.getClientScene();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The list holds exactly one entry, the result of toPackage(), which is null when the type has
     * no start-type mapping.
     */
    public UserInfoList toList() {

        UserInfoList list = new UserInfoList();
        Context context = Context.global();

        list.processName = ApplicationToolkit.getCmdline();
        // The device id is the Android id prefixed by the literal text null|null|, giving a
        // three-part pipe-separated string.
        list.deviceId = "null|null|" + DeviceToolkit.getAndroidId(context.getApplicationContext());
        list.list = new ArrayList<>();
        list.list.add(toPackage());

        list.values = new HashMap<>();
        // Runs before any of the property getters below.
        DeviceToolkit.updateSystemProperties();
        list.values.put("A7", DeviceToolkit.getBrand());
        list.values.put("A6", DeviceToolkit.getBoardPlatform());
        list.values.put("A5", DeviceToolkit.getABI());
        list.values.put("A2", String.valueOf(DeviceToolkit.getTotalRom()));
        list.values.put("A1", String.valueOf(DeviceToolkit.getTotalRam()));
        list.values.put("A24", "Android " + DeviceToolkit.getSystemVersion() + ",level " + DeviceToolkit.getAPILevel());
        list.values.put("A17", String.valueOf(DeviceToolkit.getTotalSD()));
        list.values.put("A15", DeviceToolkit.getCountry());
        list.values.put("A13", String.valueOf(DeviceToolkit.isRooted()));
        // The version keys fall back to empty strings when package info is unavailable, so F08 and
        // F09 are always present.
        PackageInfo pi = ApplicationToolkit.getPackageInfo();
        if(pi != null) {
            list.values.put("F08", pi.versionName);
            list.values.put("F09", String.valueOf(pi.versionCode));
        } else {
            list.values.put("F08", "");
            list.values.put("F09", "");
        }

        // 1 for an init record, 2 for every other type.
        list.type = (byte)(initLogging ? 1 : 2 );

        return list;
    }

    /**
     * Returns null when the type has no start-type mapping. Otherwise the fixed keys at the end
     * are always set, while C01, C02 and the prefixed map entries appear only when there is data
     * for them.
     */
    public com.obbedex.bugfly.packages.UserInfo toPackage() {

        com.obbedex.bugfly.packages.UserInfo userInfo = new com.obbedex.bugfly.packages.UserInfo();

        userInfo.timestamp = createdTime;
        userInfo.sessionId = uuid;
        userInfo.proceName = cmdline;
        userInfo.userId = userId;
        userInfo.gatewayIp = "";
        userInfo.coldStart = initLogging;

        // Map the local info type to the start type reported to the server.
        switch (type){
            case USER_INFO_TYPE_INIT:
                userInfo.startType = 1;
                break;
            case USER_INFO_TYPE_CHANGE:
                userInfo.startType = 4;
                break;
            case USER_INFO_TYPE_NEXDAY:
                userInfo.startType = 2;
                break;
            case USER_INFO_TYPE_TIMEOUT:
                userInfo.startType = 3;
                break;
            default:
                // Types 10 to 19 pass through unchanged as the start type, e.g. type 12 gives
                // startType 12. Any other unlisted value, including the default -1, yields no
                // package.
                if(type >= 10 && type < 20) {
                    userInfo.startType = (byte)type;
                } else {
                    return null;
                }
        }

        userInfo.valueMap = new HashMap<>();


        if(clientScene >= 0){
            userInfo.valueMap.put("C01", String.valueOf(clientScene));
        }

        if(serverScene >= 0){
            userInfo.valueMap.put("C02", String.valueOf(serverScene));
        }

        // User map entries get the prefix C03_ and system map entries get C04_, so a key x becomes
        // C03_x or C04_x and the two maps never overwrite each other.
        if (userMap != null && userMap.size() != 0) {
            for (Map.Entry<String,String> e : userMap.entrySet()){
                userInfo.valueMap.put("C03_" + e.getKey(), e.getValue());
            }
        }

        if (systemMap != null && systemMap.size() != 0) {
            for (Map.Entry<String,String> e : systemMap.entrySet()){
                userInfo.valueMap.put("C04_" + e.getKey(), e.getValue());
            }
        }

        // Booleans and longs are stored in their string form, e.g. "true" or "1500".
        userInfo.valueMap.put("A36", String.valueOf(isForeground));
        userInfo.valueMap.put("F02", String.valueOf(resumedAt));
        userInfo.valueMap.put("F03", String.valueOf(pausedAt));
        userInfo.valueMap.put("F04", uuid);
        userInfo.valueMap.put("F05", String.valueOf(lastRunningTime));
        userInfo.valueMap.put("F06", activityName);
        userInfo.valueMap.put("F10", String.valueOf(loadingTime));

        return userInfo;
    }

    /**
     * The write order must mirror the Parcel constructor; each boolean is encoded as a single
     * byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(cmdline);
        dest.writeString(userId);
        dest.writeLong(createdTime);
        dest.writeLong(uploadedTime);
        dest.writeLong(resumedAt);
        dest.writeLong(pausedAt);
        dest.writeLong(lastRunningTime);
        dest.writeString(uuid);
        dest.writeLong(loadingTime);
        dest.writeByte((byte)(isForeground ? 1 : 0));
        dest.writeString(activityName);
        dest.writeInt(clientScene);
        dest.writeInt(serverScene);
        ParcelabelToolkit.writeStringMap(userMap, dest);
        ParcelabelToolkit.writeStringMap(systemMap, dest);
        dest.writeString(appVersion);
        dest.writeByte((byte)(initLogging ? 1 : 0));
    }

    /**
     * Rebuilds instances through the Parcel constructor, so unparcelled objects keep their
     * original snapshot values instead of taking fresh ones.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
