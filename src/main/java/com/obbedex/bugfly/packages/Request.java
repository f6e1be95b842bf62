/* The common request header; body holds the serialized payload named by cmd. */
package com.obbedex.bugfly.packages;

import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;

import java.util.Collections;
import java.util.Map;

/**
 * from and to pair each field with the same tag, 0 to 18 in field order. Only platformId and cmd
 * are read with true as the third argument, and a new field needs one fresh tag in both methods.
 */
public class Request extends SerializableObject {
    public int platformId;
    public String prodId;
    public String bundleId;
    public String version;
    public String channel;
    public String sdkVer;
    public int cmd;
    public String model;
    public String osVer;
    /**
     * Extra string pairs, read at tag 9 as a String to String map.
     */
    public Map<String, String> reserved;
    public String sessionId;
    public long strategylastUpdateTime;
    public String deviceId;
    public String apn;
    public long uploadTime;
    public String androidId;
    public String networkType;
    public String sdkId;
    /**
     * Raw bytes written as they are at tag 18; the payload is not parsed here.
     */
    public byte[] body;

    @Override
    public void from(DeserializeStream in) {
        // The literal 0 selects the int overload of read for the int fields; 0L does the same for
        // the long fields at tags 11 and 14.
        platformId = in.read(0, 0, true);
        prodId = in.read((String) null, 1, false);
        bundleId = in.read((String) null, 2, false);
        version = in.read((String) null, 3, false);
        channel = in.read((String) null, 4, false);
        sdkVer = in.read((String) null, 5, false);
        cmd = in.read(0, 6, true);
        model = in.read((String) null, 7, false);
        osVer = in.read((String) null, 8, false);
        // The one-entry map given to readMap has the same String to String type as reserved.
        reserved = in.readMap(Collections.singletonMap("", ""), 9, false);
        sessionId = in.read((String) null, 10, false);
        strategylastUpdateTime = in.read(0L, 11, false);
        deviceId = in.read((String) null, 12, false);
        apn = in.read((String) null, 13, false);
        uploadTime = in.read(0L, 14, false);
        androidId = in.read((String) null, 15, false);
        networkType = in.read((String) null, 16, false);
        sdkId = in.read((String) null, 17, false);
        // The cast of null to byte[] selects the byte array overload.
        body = in.read((byte[]) null, 18, false);
    }

    @Override
    public void to(SerializeStream out) {
        out.write(platformId, 0);
        out.write(prodId, 1);
        out.write(bundleId, 2);
        out.write(version, 3);
        out.write(channel, 4);
        out.write(sdkVer, 5);
        out.write(cmd, 6);
        out.write(model, 7);
        out.write(osVer, 8);
        out.write(reserved, 9);
        out.write(sessionId, 10);
        out.write(strategylastUpdateTime, 11);
        out.write(deviceId, 12);
        out.write(apn, 13);
        out.write(uploadTime, 14);
        out.write(androidId, 15);
        out.write(networkType, 16);
        out.write(sdkId, 17);
        // Fields are written in tag order, with body last.
        out.write(body, 18);
    }
}
