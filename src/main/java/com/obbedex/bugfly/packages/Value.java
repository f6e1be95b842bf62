/* An attachment: type 1 plain, 2 zipped; its upload id and bytes. */
package com.obbedex.bugfly.packages;

import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;

/**
 * Fields sit at tags 0 to 2 in field order, and type is read with true as the third argument.
 */
public class Value extends SerializableObject {
    public byte type;
    public String uploadId;
    public byte[] data;

    /**
     * The empty constructor lets from fill a fresh instance, as in Error.from, which passes one to
     * readList.
     */
    public Value() {
    }

    public Value(byte type, String uploadId, byte[] data) {
        this.type = type;
        this.uploadId = uploadId;
        // The array is stored as given and not copied, so later changes to it show in this Value.
        this.data = data;
    }

    @Override
    public void from(DeserializeStream in) {
        type = in.read((byte) 0, 0, true);
        uploadId = in.read((String) null, 1, false);
        data = in.read((byte[]) null, 2, false);
    }

    @Override
    public void to(SerializeStream out) {
        out.write(type, 0);
        out.write(uploadId, 1);
        out.write(data, 2);
    }
}
