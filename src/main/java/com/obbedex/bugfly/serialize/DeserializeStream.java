/*
 * Decodes a tagged binary format from a ByteBuffer in which each field is a head, giving type and
 * tag, followed by its payload. Every read first calls seekTag, which peeks heads on a duplicate
 * buffer and skips lower-tagged fields; the read then consumes the head and decodes the payload,
 * widening narrower integers and treating type 12 as zero. Lists and maps store a count as a tag-0
 * int field, then elements at tag 0, with map values at tag 1. Element types come from sample
 * entries in the prototype argument. Structs (type 10) are filled by the object's from(this) and
 * then skipped up to their end marker (type 11).
 */
package com.obbedex.bugfly.serialize;

import com.obbedex.bugfly.util.CastUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DeserializeStream extends CoderStream {
    /**
     * Payload sizes in bytes for types 0 to 5, indexed by type (byte, short, int, long, float,
     * double); skipField uses them to jump over a primitive value.
     */
    private static final int[] primitiveLength = new int[]{1, 2, 4, 8, 4, 8};
    /**
     * Scratch head overwritten by every peek and read on this instance, so its type and tag hold
     * only until the next seekTag or readHead call.
     */
    private final Head mHeadCache = new Head();
    /**
     * Its position is the read cursor, advanced by every read and skip; wrap replaces the buffer.
     */
    private ByteBuffer mByteBuffer;

    public DeserializeStream(ByteBuffer src) {
        this.mByteBuffer = src;
    }

    public DeserializeStream(byte[] data) {
        this.mByteBuffer = ByteBuffer.wrap(data);
    }

    /**
     * Wraps the array so the position starts at offset and the limit is the end of src; an offset
     * past src.length gives a negative length, and ByteBuffer.wrap throws
     * IndexOutOfBoundsException.
     */
    public DeserializeStream(byte[] src, int offset) {
        this.mByteBuffer = ByteBuffer.wrap(src, offset, src.length - offset);
    }

    /**
     * Decodes the next head from a duplicate, which shares the content but has its own position,
     * so the real cursor does not move. The returned count (1 or 2) lets seekTag skip exactly the
     * head bytes afterwards.
     */
    private int peekHead(Head head) {
        return readHead(head, this.mByteBuffer.duplicate());
    }

    // Low nibble is the type, high nibble the tag; a tag of 15 means the real tag follows in the next byte.
    public static int readHead(Head head, ByteBuffer buffer) {
        // Example: byte 0x32 gives type 2, tag 3 and returns 1. Bytes 0xF0 then 0x14 give type 0,
        // tag 20 and return 2. Masking after int promotion handles the signed byte, so 0xF0 (-16)
        // still yields tag 15.
        byte data = buffer.get();
        head.type = (byte)(data & 15);
        head.tag = (data & 240) >> 4;
        if (head.tag == 15) {
            // The mask reads the extension byte as unsigned, so tags up to 255 are reachable.
            head.tag = buffer.get() & 255;
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Relative move of the cursor; ByteBuffer.position throws IllegalArgumentException if the
     * result is negative or beyond the limit.
     */
    private void skip(int offset) {
        this.mByteBuffer.position(this.mByteBuffer.position() + offset);
    }

    /**
     * Rejects a declared length that is negative or larger than the bytes left, before an array of
     * that length is allocated.
     */
    private void checkSize(int size) {
        if (size < 0 || size > this.mByteBuffer.remaining()) {
            throw new DeserializeException("size exceeds remaining data.");
        }
    }

    /**
     * Accepts byte, short and int payloads; the wider ones are narrowed by the cast to their low 8
     * bits, so int 300 yields 44. A missing field throws when required and otherwise returns
     * defaultValue.
     */
    public byte read(byte defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            // seekTag leaves the found head unread, so it is consumed here before the payload.
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 0) {
                return this.mByteBuffer.get();
            } else if (this.mHeadCache.type == 1) {
                return (byte)this.mByteBuffer.getShort();
            } else if (this.mHeadCache.type == 2) {
                return (byte)this.mByteBuffer.getInt();
            } else if (this.mHeadCache.type == 12) {
                return 0;
            } else {
                throw new DeserializeException("type can not be converted to byte");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return defaultValue;
        }
    }

    /**
     * A float payload is widened and a double is returned as is; integer types are rejected rather
     * than converted.
     */
    public double read(double defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            switch(this.mHeadCache.type) {
                case 4:
                    return this.mByteBuffer.getFloat();
                case 5:
                    return this.mByteBuffer.getDouble();
                default:
                    if (this.mHeadCache.type != 12) {
                        throw new DeserializeException("value cannot be converted to double");
                    } else {
                        return 0.0D;
                    }
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return defaultValue;
        }
    }

    /**
     * Only a float payload or type 12 converts; a double payload throws instead of being narrowed.
     */
    public float read(float defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 4) {
                return this.mByteBuffer.getFloat();
            } else if (this.mHeadCache.type == 12) {
                return 0.0F;
            } else {
                throw new DeserializeException("value cannot be converted to float");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return defaultValue;
        }
    }

    /**
     * Byte and short payloads are sign-extended, e.g. a byte 0xFF reads as -1.
     */
    public int read(int defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 0) {
                return this.mByteBuffer.get();
            } else if (this.mHeadCache.type == 1) {
                return this.mByteBuffer.getShort();
            } else if (this.mHeadCache.type == 2) {
                return this.mByteBuffer.getInt();
            } else if (this.mHeadCache.type == 12) {
                return 0;
            } else {
                throw new DeserializeException("value cannot be converted to int");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return defaultValue;
        }
    }

    /**
     * Accepts every integer width (types 0 to 3) and sign-extends the narrower ones.
     */
    public long read(long defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 0) {
                return this.mByteBuffer.get();
            } else if (this.mHeadCache.type == 1) {
                return this.mByteBuffer.getShort();
            } else if (this.mHeadCache.type == 2) {
                return this.mByteBuffer.getInt();
            } else if (this.mHeadCache.type == 3) {
                return this.mByteBuffer.getLong();
            } else if (this.mHeadCache.type == 12) {
                return 0L;
            } else {
                throw new DeserializeException("value cannot be converted to long");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return defaultValue;
        }
    }

    /**
     * The prototype serves only for its runtime class: a fresh instance comes from its no-argument
     * constructor, and any reflective failure becomes a DeserializeException carrying the cause's
     * message. When the field is absent and not required, the prototype itself is returned.
     */
    public SerializableObject read(SerializableObject defaultObject, int index, boolean required) {
        if (this.seekTag(index)) {
            SerializableObject object;
            try {
                object = defaultObject.getClass().getDeclaredConstructor().newInstance();
            } catch (Throwable e) {
                throw new DeserializeException(e.getMessage());
            }

            readHead(this.mHeadCache);
            if (this.mHeadCache.type != 10) {
                throw new DeserializeException("Object start wasn't find.");
            } else {
                // from reads the object's fields from this stream by tag; skipStruct then consumes
                // any unread fields plus the closing type-11 head, leaving the cursor just after
                // the struct.
                object.from(this);
                skipStruct();
                return object;
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return defaultObject;
        }
    }

    /**
     * Dispatches on the runtime class of prototype and returns the result boxed. For scalars and
     * strings only the class matters, while maps, lists, SerializableObject and object arrays also
     * need sample contents. A null prototype fails every instanceof test and then throws
     * NullPointerException at getClass.
     */
    public <T> Object read(T prototype, int index, boolean required) {
        if (prototype instanceof Byte) {
            return this.read((byte)0, index, required);
        } else if (prototype instanceof Boolean) {
            return this.read(false, index, required);
        } else if (prototype instanceof Short) {
            return this.read((short)0, index, required);
        } else if (prototype instanceof Integer) {
            return this.read(0, index, required);
        } else if (prototype instanceof Long) {
            return this.read(0L, index, required);
        } else if (prototype instanceof Float) {
            return this.read(0.0F, index, required);
        } else if (prototype instanceof Double) {
            return this.read((double) 0, index, required);
        } else if (prototype instanceof String) {
            return this.read("", index, required);
        } else if (prototype instanceof Map) {
            return this.readMap((Map) prototype, index, required);
        } else if (prototype instanceof List) {
            return this.readList((List) prototype, index, required);
        } else if (prototype instanceof SerializableObject) {
            return this.read((SerializableObject) prototype, index, required);
        } else if (!prototype.getClass().isArray()) {
            throw new DeserializeException("unrecognized result type.");
        } else {
            // Primitive arrays are matched by instanceof and given a null default that only
            // selects the overload. byte[] and Byte[] both go to the byte[] reader, and any other
            // object array goes through readArray.
            return !(prototype instanceof byte[]) && !(prototype instanceof Byte[]) ? (prototype instanceof boolean[] ? this.read((boolean[])null, index, required) : (prototype instanceof short[] ? this.read((short[])null, index, required) : (prototype instanceof int[] ? this.read((int[])null, index, required) : (prototype instanceof long[] ? this.read((long[])null, index, required) : (prototype instanceof float[] ? this.read((float[])null, index, required) : (prototype instanceof double[] ? this.read((double[])null, index, required) : this.readArray((Object[]) prototype, index, required))))))) : this.read((byte[])null, index, required);
        }
    }

    /**
     * Type 6 carries a one-byte unsigned length (0 to 255) and type 7 a four-byte signed one.
     * checkSize rejects a bad length before allocation, and turning the bytes into a String is
     * left to the inherited toString(byte[]).
     */
    public String read(String defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            int len;
            if (this.mHeadCache.type == 6) {
                len = this.mByteBuffer.get() & 255;
            } else {
                if (this.mHeadCache.type != 7) {
                    throw new DeserializeException("value cannot be converted to string");
                }

                len = this.mByteBuffer.getInt();
            }

            this.checkSize(len);
            byte[] bytes = new byte[len];
            this.mByteBuffer.get(bytes);
            return this.toString(bytes);
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return defaultValue;
        }
    }

    public short read(short defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 0) {
                return this.mByteBuffer.get();
            } else if (this.mHeadCache.type == 1) {
                return this.mByteBuffer.getShort();
            } else if (this.mHeadCache.type == 12) {
                return 0;
            } else {
                throw new DeserializeException("value cannot be converted to short");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return defaultValue;
        }
    }

    /**
     * Stored as a byte, and any nonzero value reads as true; the default is passed as 1 or 0, so
     * an absent optional field returns it unchanged.
     */
    public boolean read(boolean defaultValue, int index, boolean required) {
        return this.read(defaultValue ? (byte)1 : (byte)0, index, required) != 0;
    }

    /**
     * Two encodings are accepted. A list (type 9) holds a count and one tagged byte field per
     * element; type 13 holds an inner head that must be byte-typed, a count, then raw bytes. An
     * absent optional field returns null, not defaultValue.
     */
    public byte[] read(byte[] defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            int length;
            byte[] result;
            int i;
            if (this.mHeadCache.type == 9) {
                // The count is itself a complete field with tag 0, read with required true, so a
                // missing count throws.
                length = this.read(0, 0, true);
                if (length < 0) {
                    throw new DeserializeException("collection size must be ge 0.");
                } else {
                    // Each element takes at least one byte, so the remaining size bounds the count
                    // before the array is allocated.
                    this.checkSize(length);
                    result = new byte[length];

                    for(i = 0; i < length; ++i) {
                        result[i] = this.read((byte)0, 0, true);
                    }

                    return result;
                }
            } else if (this.mHeadCache.type == 13) {
                this.readHead(this.mHeadCache);
                if (this.mHeadCache.type != 0) {
                    throw new DeserializeException("elements in unified array should be of byte.");
                } else {
                    length = this.read(0, 0, true);
                    if (length < 0) {
                        throw new DeserializeException("collection size must be ge 0.");
                    } else {
                        this.checkSize(length);
                        result = new byte[length];
                        this.mByteBuffer.get(result);
                        return result;
                    }
                }
            } else {
                throw new DeserializeException("value cannot be converted to byte array");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return null;
        }
    }

    /**
     * Same list layout as the byte[] reader but without the raw type-13 form; each element follows
     * the double read rules, so float, double and type 12 are accepted.
     */
    public double[] read(double[] defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 9) {
                int length = this.read(0, 0, true);
                if (length < 0) {
                    throw new DeserializeException("collection size must be ge 0.");
                } else {
                    this.checkSize(length);
                    double[] result = new double[length];

                    for(int i = 0; i < length; ++i) {
                        // result[0] only selects the double overload; with required true the
                        // default is never returned, and for a zero count the loop body never
                        // runs, so the empty array is not indexed.
                        result[i] = this.read(result[0], 0, true);
                    }

                    return result;
                }
            } else {
                throw new DeserializeException("value cannot be converted to double array");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return null;
        }
    }

    /**
     * Elements follow the float read rules, so a double element throws.
     */
    public float[] read(float[] defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 9) {
                int length = this.read(0, 0, true);
                if (length < 0) {
                    throw new DeserializeException("collection size must be ge 0.");
                } else {
                    this.checkSize(length);
                    float[] result = new float[length];

                    for(int i = 0; i < length; ++i) {
                        // As in the double[] reader, result[0] only picks the overload.
                        result[i] = this.read(result[0], 0, true);
                    }

                    return result;
                }
            } else {
                throw new DeserializeException("value cannot be converted to float array");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return null;
        }
    }

    /**
     * Elements may be byte, short or int payloads, or type 12.
     */
    public int[] read(int[] defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 9) {
                int length = this.read(0, 0, true);
                if (length < 0) {
                    throw new DeserializeException("collection size must be ge 0.");
                } else {
                    this.checkSize(length);
                    int[] result = new int[length];

                    for(int i = 0; i < length; ++i) {
                        result[i] = this.read(result[0], 0, true);
                    }

                    return result;
                }
            } else {
                throw new DeserializeException("value cannot be converted to int array");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return null;
        }
    }

    /**
     * Elements may be any integer width from byte to long, or type 12.
     */
    public long[] read(long[] defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 9) {
                int length = this.read(0, 0, true);
                if (length < 0) {
                    throw new DeserializeException("collection size must be ge 0.");
                } else {
                    this.checkSize(length);
                    long[] result = new long[length];

                    for(int i = 0; i < length; ++i) {
                        result[i] = this.read(result[0], 0, true);
                    }

                    return result;
                }
            } else {
                throw new DeserializeException("value cannot be converted to long array");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return null;
        }
    }

    /**
     * Elements may be byte or short payloads, or type 12.
     */
    public short[] read(short[] defaultValue, int index, boolean required) {
        if (this.seekTag(index)) {
            this.readHead(this.mHeadCache);
            if (this.mHeadCache.type == 9) {
                int length = this.read(0, 0, true);
                if (length < 0) {
                    throw new DeserializeException("collection size must be ge 0.");
                } else {
                    this.checkSize(length);
                    short[] result = new short[length];

                    for(int i = 0; i < length; ++i) {
                        result[i] = this.read(result[0], 0, true);
                    }

                    return result;
                }
            } else {
                throw new DeserializeException("value cannot be converted to short array");
            }
        } else if (required) {
            throw new DeserializeException("non-exist field");
        } else {
            return null;
        }
    }

    /**
     * Goes through the byte[] reader, passing an empty array only to select it, and overwrites
     * defaultValue with the result. Example: bytes {0, 2} give {false, true}. Null comes back when
     * the field is absent and not required.
     */
    public boolean[] read(boolean[] defaultValue, int index, boolean required) {
        byte[] bytes = this.read(new byte[0], index, required);
        if (bytes == null) {
            return null;
        } else {
            defaultValue = new boolean[bytes.length];

            for(int i = 0; i < bytes.length; ++i) {
                defaultValue[i] = bytes[i] != 0;
            }

            return defaultValue;
        }
    }

    /**
     * The first prototype element supplies the element type for readList. toArray with a
     * zero-length copy of prototype keeps its component type, so a String[] prototype yields a
     * String[]. A null or empty prototype throws.
     */
    public <T> T[] readArray(T[] prototype, int index, boolean required) {
        if (prototype != null && prototype.length != 0) {
            List<T> list = new ArrayList<>();
            list.add(prototype[0]);
            List<T> result = this.readList(list, index, required);
            if (result == null) {
                return null;
            }
            return result.toArray(Arrays.copyOf(prototype, 0));
        } else {
            throw new DeserializeException("can not get type of array element.");
        }
    }

    /**
     * Same as reading a boolean with default false.
     */
    public boolean readBoolean(int index, boolean required) {
        return this.read((byte)0, index, required) != 0;
    }

    /**
     * Consumes the head at the cursor; the read methods call it right after seekTag has found the
     * field.
     */
    public void readHead(Head head) {
        readHead(head, this.mByteBuffer);
    }

    /**
     * Only prototype.get(0) is used, as the sample for the generic read; a null or empty prototype
     * throws even before the tag is sought. Elements are read as tag-0 fields into a new
     * ArrayList.
     */
    public <T> List<T> readList(List<T> prototype, int index, boolean required) {
        if (prototype != null && !prototype.isEmpty()) {
            if (this.seekTag(index)) {
                ArrayList<T> collection = new ArrayList<>();
                this.readHead(this.mHeadCache);
                if (this.mHeadCache.type == 9) {
                    // The count is not checked against the remaining bytes. If the data runs out
                    // before count elements are read, seekTag fails and the required element read
                    // throws.
                    int size = this.read(0, 0, true);
                    if (size < 0) {
                        throw new DeserializeException("collection size must be ge 0.");
                    }

                    T t = prototype.get(0);

                    for(int i = 0; i < size; ++i) {
                        T result = CastUtil.cast(this.read(t, 0, true));
                        collection.add(result);
                    }
                } else {
                    throw new DeserializeException("current field is not a list.");
                }

                return collection;
            } else if (required) {
                throw new DeserializeException("non-exist field");
            } else {
                return null;
            }
        } else {
            throw new DeserializeException("can not get type of list element.");
        }
    }

    /**
     * The first entry supplies sample key and value. Unlike readList, a null or empty prototype
     * returns null here instead of throwing.
     */
    public <K, V> Map<K, V> readMap(Map<K, V> prototype, int index, boolean required) {
        if (prototype != null && !prototype.isEmpty()) {
            Iterator<Entry<K, V>> iter = prototype.entrySet().iterator();
            Entry<K, V> first = iter.next();
            K key = first.getKey();
            V value = first.getValue();
            if (this.seekTag(index)) {
                Map<K, V> map = new HashMap<>();
                this.readHead(this.mHeadCache);
                if (this.mHeadCache.type != 8) {
                    throw new DeserializeException("current field is not a map.");
                }

                int size = this.read(0, 0, true);
                if (size < 0) {
                    throw new DeserializeException("map size must be ge 0.");
                }

                for(int i = 0; i < size; ++i) {
                    // Entries alternate a tag-0 key and a tag-1 value; a repeated key keeps its
                    // last value, through HashMap.put.
                    K k = CastUtil.cast(this.read(key, 0, true));
                    V v = CastUtil.cast(this.read(value, 1, true));
                    map.put(k, v);
                }

                return map;
            } else if (required) {
                throw new DeserializeException("non-exist field");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Skips every field whose tag is lower than index but stops at a struct end (type 11), so a
     * read inside a struct never runs past it. Returns true only on an exact tag match, with the
     * head still unread; a higher tag returns false and leaves that field in place, which needs
     * fields in ascending tag order. Example: with tags 1 and 3, seeking 2 skips field 1 and
     * returns false at 3.
     */
    public boolean seekTag(int index) {
        try {
            int length;
            for(length = this.peekHead(this.mHeadCache); index > this.mHeadCache.tag && this.mHeadCache.type != 11; length = this.peekHead(this.mHeadCache)) {
                this.skip(length);
                this.skipField(this.mHeadCache.type);
            }

            return index == this.mHeadCache.tag;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Consumes one complete field: its head, then its payload.
     */
    public void skipField() {
        this.readHead(this.mHeadCache);
        this.skipField(this.mHeadCache.type);
    }

    /**
     * Types 0 to 5 skip a fixed width. Strings skip their stated length, maps skip two fields per
     * entry, lists one field per element, and structs skip to their end marker. Types 11 and 12
     * have no payload, and type 13 skips a byte-typed inner head, a count and that many raw bytes.
     * Example: a type-7 field of length 10 consumes the 4-byte length, then 10 bytes.
     */
    public void skipField(int type) {
        int size;
        int i;
        if (type > 5) {
            switch (type) {
                case 6:
                    size = this.mByteBuffer.get() & 255;
                    break;
                case 7:
                    size = this.mByteBuffer.getInt();
                    break;
                case 8:
                    // The count is a tag-0 int field, read with required true.
                    size = this.read(0, 0, true);

                    // each map entry holds a key and a value
                    for(i = 0; i < size * 2; ++i) {
                        this.skipField();
                    }

                    return;
                case 9:
                    size = this.read(0, 0, true);

                    for(i = 0; i < size; ++i) {
                        this.skipField();
                    }

                    return;
                case 10:
                    this.skipStruct();
                    return;
                case 11:
                case 12:
                    return;
                case 13:
                    this.readHead(this.mHeadCache);
                    if (this.mHeadCache.type != 0) {
                        throw new DeserializeException("elements in unified array should be of byte.");
                    }

                    size = this.read(0, 0, true);
                    break;
                default:
                    // Only 14 and 15 fit the 4-bit type and reach this branch.
                    throw new DeserializeException("invalid type");
            }
        } else {
            size = primitiveLength[type];
        }

        this.skip(size);
    }

    /**
     * Reads heads and skips their fields until a type-11 head has been consumed; nested structs
     * recurse through skipField(10).
     */
    public void skipStruct() {
        // A local head, because skipping a nested field reuses mHeadCache.
        Head head = new Head();
        do {
            this.readHead(head);
            this.skipField(head.type);
        } while(head.type != 11);

    }

    /**
     * Lets the same instance decode a new array from position 0; mHeadCache is not cleared, but
     * every read refills it before use.
     */
    public void wrap(byte[] bytes) {
        this.mByteBuffer = ByteBuffer.wrap(bytes);
    }

    /**
     * A decoded head: type comes from the low nibble (0 to 15) and tag ranges from 0 to 255.
     */
    public static class Head {
        public byte type;
        public int tag;

        public Head() {
        }

        public void clear() {
            this.type = 0;
            this.tag = 0;
        }
    }
}
