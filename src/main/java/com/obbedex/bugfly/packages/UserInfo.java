/* One user-info record as uploaded: session, process, user, start type and flattened values. */
package com.obbedex.bugfly.packages;

import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;

import java.util.Collections;
import java.util.Map;

/**
 * Eight fields at tags 0 to 7 in field order, the same in from and to. timestamp is the only field
 * read with true as the third argument.
 */
public class UserInfo extends SerializableObject {
    public long timestamp;
    public String sessionId;
    public String proceName;
    public String userId;
    public String gatewayIp;
    public boolean coldStart;
    public byte startType;
    public Map<String, String> valueMap;

    @Override
    public void from(DeserializeStream in) {
        timestamp = in.read(0L, 0, true);
        sessionId = in.read((String) null, 1, false);
        proceName = in.read((String) null, 2, false);
        userId = in.read((String) null, 3, false);
        gatewayIp = in.read((String) null, 4, false);
        // The literals false and (byte) 0, here and on the next line, select the boolean and byte
        // overloads of read to match the field types.
        coldStart = in.read(false, 5, false);
        startType = in.read((byte) 0, 6, false);
        // Read as a String to String map at tag 7, the last field.
        valueMap = in.readMap(Collections.singletonMap("", ""), 7, false);
    }

    @Override
    public void to(SerializeStream out) {
        out.write(timestamp, 0);
        out.write(sessionId, 1);
        out.write(proceName, 2);
        out.write(userId, 3);
        out.write(gatewayIp, 4);
        out.write(coldStart, 5);
        out.write(startType, 6);
        out.write(valueMap, 7);
    }
}
