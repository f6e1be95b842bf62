/* User-info records of one process with the device values they share. */
package com.obbedex.bugfly.packages;

import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Five fields at tags 0 to 4. Unlike the other packets here, none of them is read with true as the
 * third argument.
 */
public class UserInfoList extends SerializableObject {
    public String processName;
    public String deviceId;
    public List<UserInfo> list;
    public Map<String, String> values;
    public byte type;

    @Override
    public void from(DeserializeStream in) {
        processName = in.read((String) null, 0, false);
        deviceId = in.read((String) null, 1, false);
        // readList is given a list holding one new UserInfo, which matches the element type of
        // list.
        list = in.readList(Collections.singletonList(new UserInfo()), 2, false);
        values = in.readMap(Collections.singletonMap("", ""), 3, false);
        // The (byte) 0 cast selects the byte overload of read.
        type = in.read((byte) 0, 4, false);
    }

    @Override
    public void to(SerializeStream out) {
        out.write(processName, 0);
        out.write(deviceId, 1);
        // The nested UserInfo records are written at tag 2, between the two string fields and the
        // values map.
        out.write(list, 2);
        out.write(values, 3);
        out.write(type, 4);
    }
}
