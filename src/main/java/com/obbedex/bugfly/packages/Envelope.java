/*
 * The outer packet: a 4-byte big-endian total length, then the fields; sBuffer holds the
 * EnvelopeDetail bytes.
 */
package com.obbedex.bugfly.packages;

import com.obbedex.bugfly.serialize.DeserializeException;
import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;

import java.nio.ByteBuffer;

public class Envelope extends SerializableObject {
    /**
     * version starts at 1 for a new envelope, and from overwrites it with the value read at tag 0.
     */
    public int version = 1;
    public String funcName;
    public byte[] sBuffer;

    public void fromPacket(byte[] packet) {
        // The length test runs first, so getInt never reads past a short array. For example, a
        // 24-byte packet must begin with the big-endian int 24.
        if (packet.length < 4 || ByteBuffer.wrap(packet).getInt() != packet.length) {
            throw new DeserializeException("packet length mismatch");
        }
        // Passing 4 starts the fields past the length prefix.
        from(new DeserializeStream(packet, 4));
    }

    public byte[] toPacket() {
        byte[] body = toByteArray();
        // The prefix counts itself: a 20-byte body gives 24, written as 00 00 00 18.
        return ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array();
    }

    @Override
    public void from(DeserializeStream in) {
        version = in.read(0, 0, true);
        funcName = in.read((String) null, 1, false);
        sBuffer = in.read((byte[]) null, 2, true);
    }

    @Override
    public void to(SerializeStream out) {
        out.write(version, 0);
        out.write(funcName, 1);
        out.write(sBuffer, 2);
    }
}
