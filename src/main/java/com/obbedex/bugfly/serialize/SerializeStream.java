/*
 * Writer side of DeserializeStream's format: a head byte holds the type in its low nibble and the
 * tag in its high one (tag 15 and up: 15, then the tag byte). Numbers take the narrowest type
 * (0 byte, 1 short, 2 int, 3 long, 12 zero); strings are 6 (byte length) or 7 (int length); maps 8
 * and lists 9 carry their size at tag 0; structs run from 10 to 11; byte arrays are 13. Null
 * values are left out, so the reader gets its default.
 */
package com.obbedex.bugfly.serialize;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

public class SerializeStream extends CoderStream {
    /**
     * Starts at 256 bytes and grows through reserve. Its position marks the end of the data
     * written so far.
     */
    private ByteBuffer mBuffer = ByteBuffer.allocate(256);

    /**
     * When fewer than n bytes remain, the data is copied into a buffer of twice (capacity + n).
     * For example, capacity 256 with 3 bytes left and n = 10 gives 532. Every put must be preceded
     * by a large enough reserve.
     */
    private void reserve(int n) {
        if (mBuffer.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate((mBuffer.capacity() + n) * 2);
            mBuffer.flip();
            bigger.put(mBuffer);
            mBuffer = bigger;
        }
    }

    /**
     * Reserves 2 bytes, enough for the long form. Tag 3 with type 6 gives 0x36; tag 20 with type 6
     * gives 0xF6 and then 0x14. Tags above 255 are cut to their low byte, and type must stay below
     * 16 or it spills into the tag bits.
     */
    public void writeHead(int type, int tag) {
        reserve(2);
        if (tag < 15) {
            mBuffer.put((byte) (tag << 4 | type));
        } else {
            mBuffer.put((byte) (0xF0 | type));
            mBuffer.put((byte) tag);
        }
    }

    /**
     * The narrowest type is found by casting and comparing. 100 fits a byte (type 0 plus 1 data
     * byte), 300 fits a short, 70000 fits an int, and 0 writes only the head. reserve(10) covers 2
     * head bytes and 8 data bytes.
     */
    public void write(long v, int tag) {
        reserve(10);
        if (v == 0) {
            writeHead(12, tag);
        } else if (v == (byte) v) {
            writeHead(0, tag);
            mBuffer.put((byte) v);
        } else if (v == (short) v) {
            writeHead(1, tag);
            mBuffer.putShort((short) v);
        } else if (v == (int) v) {
            writeHead(2, tag);
            mBuffer.putInt((int) v);
        } else {
            writeHead(3, tag);
            mBuffer.putLong(v);
        }
    }

    public void write(int v, int tag) {
        write((long) v, tag);
    }

    /**
     * true is written as byte 1 (type 0); false is written as the zero head alone.
     */
    public void write(boolean v, int tag) {
        write(v ? 1 : 0, tag);
    }

    /**
     * Doubles always take type 5 with 8 bytes. Floats reach this method widened, through
     * write(Object).
     */
    public void write(double v, int tag) {
        writeHead(5, tag);
        reserve(8);
        mBuffer.putDouble(v);
    }

    public void write(String s, int tag) {
        if (s == null) return;
        byte[] bytes = toBytes(s);
        // The UTF-8 byte length picks the form, not the char count. 255 bytes still fit the single
        // length byte; 256 bytes need the int form.
        if (bytes.length <= 255) {
            writeHead(6, tag);
            reserve(1 + bytes.length);
            mBuffer.put((byte) bytes.length);
        } else {
            writeHead(7, tag);
            reserve(4 + bytes.length);
            mBuffer.putInt(bytes.length);
        }
        mBuffer.put(bytes);
    }

    /**
     * After the type 13 head come an inner head of type 0, tag 0, then the length as a number at
     * tag 0, then the raw bytes.
     */
    public void write(byte[] bytes, int tag) {
        if (bytes == null) return;
        writeHead(13, tag);
        writeHead(0, 0);
        write(bytes.length, 0);
        reserve(bytes.length);
        mBuffer.put(bytes);
    }

    /**
     * Each key is written at tag 0 and each value at tag 1, in the map's iteration order. A null
     * key or value throws, because write(Object) accepts no null.
     */
    public void write(Map<?, ?> map, int tag) {
        if (map == null) return;
        writeHead(8, tag);
        write(map.size(), 0);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    /**
     * The size comes first, then each element at tag 0. A null element throws in write(Object).
     */
    public void write(Collection<?> list, int tag) {
        if (list == null) return;
        writeHead(9, tag);
        write(list.size(), 0);
        for (Object o : list) {
            write(o, 0);
        }
    }

    /**
     * The object's own fields go between the type 10 head and a closing head of type 11, tag 0.
     */
    public void write(SerializableObject object, int tag) {
        if (object == null) return;
        writeHead(10, tag);
        object.to(this);
        writeHead(11, 0);
    }

    /**
     * Dispatches on the runtime type. Double and Float are checked before other Numbers so they
     * keep their fraction, while Integer, Long, Short and Byte widen to long. Anything else, null
     * included, throws IllegalArgumentException.
     */
    public void write(Object o, int tag) {
        if (o instanceof String) write((String) o, tag);
        else if (o instanceof Boolean) write((boolean) (Boolean) o, tag);
        else if (o instanceof Double || o instanceof Float) write(((Number) o).doubleValue(), tag);
        else if (o instanceof Number) write(((Number) o).longValue(), tag);
        else if (o instanceof byte[]) write((byte[]) o, tag);
        else if (o instanceof Map) write((Map<?, ?>) o, tag);
        else if (o instanceof Collection) write((Collection<?>) o, tag);
        else if (o instanceof SerializableObject) write((SerializableObject) o, tag);
        else throw new IllegalArgumentException("cannot serialize " + o);
    }

    /**
     * Copies the bytes written so far through a duplicate, so this stream's position stays put and
     * writing can go on.
     */
    public byte[] toByteArray() {
        byte[] out = new byte[mBuffer.position()];
        mBuffer.duplicate().flip().get(out);
        return out;
    }
}
