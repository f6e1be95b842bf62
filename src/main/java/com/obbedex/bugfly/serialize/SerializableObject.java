/*
 * Base of objects written in the tagged format: subclasses write their fields in to() and read
 * them back in from(); the byte forms hold the fields without a struct head around them.
 */
package com.obbedex.bugfly.serialize;

public class SerializableObject {
    public void from(DeserializeStream in) {
    }

    public void to(SerializeStream out) {
    }

    public void from(byte[] data) {
        from(new DeserializeStream(data));
    }

    public byte[] toByteArray() {
        SerializeStream out = new SerializeStream();
        to(out);
        return out.toByteArray();
    }
}
