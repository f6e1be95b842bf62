/*
 * Plain JUnit checks of the tagged binary format in SerializeStream and DeserializeStream. A field
 * is written under a tag and read back by tag; the default passed to read or readList chooses the
 * type to read, and true marks the field as required. The tests cover the exact bytes for three
 * numbers, a round trip of an Error with an attachment, skipping of unread fields, a string list
 * read back as an array, and three DeserializeException messages.
 */
package com.obbedex.bugfly;

import static org.junit.Assert.*;

import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.packages.Strategy;
import com.obbedex.bugfly.packages.Value;
import com.obbedex.bugfly.serialize.DeserializeException;
import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializeStream;

import org.junit.Test;

public class SerializeStreamTest {
    @Test
    public void writesNarrowestTypesAndTwoByteHeadsAndReadsThemBack() {
        SerializeStream out = new SerializeStream();
        out.write(0, 0);          // zero: head only
        out.write(300, 1);        // short
        out.write(1L << 40, 20);  // long under a two-byte head
        // The exact bytes fix the wire format, so any change in encoding fails here.
        assertArrayEquals(new byte[]{0x0C, 0x11, 0x01, 0x2C, (byte) 0xF3, 20, 0, 0, 1, 0, 0, 0, 0, 0},
                out.toByteArray());
        DeserializeStream in = new DeserializeStream(out.toByteArray());
        // The default 7 only selects the int reader; the stored zero is returned.
        assertEquals(0, in.read(7, 0, true));
        assertEquals(300, in.read(0, 1, true));
        // A long default selects the long reader for tag 20.
        assertEquals(1L << 40, in.read(0L, 20, true));
    }

    @Test
    public void nestedReportRoundTripsAndUnknownFieldsAreSkipped() {
        Error error = new Error();
        error.type = "java";
        error.message = "boom";
        error.time = 1234567890123L;
        error.addAttach(new Value((byte) 2, "tombstone.zip", new byte[]{1, 2, 3}));
        Error back = new Error();
        // from() fills a new Error from the bytes toByteArray produced.
        back.from(error.toByteArray());
        assertEquals("boom", back.message);
        assertEquals(1234567890123L, back.time);
        assertArrayEquals(new byte[]{1, 2, 3}, back.attachs.get(0).data);

        // a reader that knows only tags 0 and 8 skips the string and long fields in between
        DeserializeStream in = new DeserializeStream(error.toByteArray());
        assertEquals("java", in.read("", 0, true));
        // The single Value in the prototype list gives the element type; one attachment comes
        // back.
        assertEquals(1, in.readList(java.util.Collections.singletonList(new Value()), 8, true).size());

        // a report nested as a field is skipped whole; an array of strings reads back as one
        SerializeStream out = new SerializeStream();
        out.write(error, 0);
        out.write("after", 1);
        // A list of strings under tag 2, read back below with a String[] prototype.
        out.write(java.util.Arrays.asList("a", "b"), 2);
        in = new DeserializeStream(out.toByteArray());
        // Reading tag 1 first means the nested Error under tag 0 is skipped whole.
        assertEquals("after", in.read("", 1, true));
        String[] names = in.readArray(new String[]{""}, 2, true);
        assertArrayEquals(new String[]{"a", "b"}, names);
    }

    @Test
    public void errorPaths() {
        // a required field that is absent
        try {
            // No bytes at all, so Strategy's first required field is missing.
            new Strategy().from(new byte[0]);
            fail();
        } catch (DeserializeException e) {
            assertEquals("non-exist field", e.getMessage());
        }
        // a string whose length runs past the data
        try {
            new DeserializeStream(new byte[]{0x06, 10, 'a'}).read("", 0, true);
            fail();
        } catch (DeserializeException e) {
            assertEquals("size exceeds remaining data.", e.getMessage());
        }
        // a field of another type
        SerializeStream out = new SerializeStream();
        out.write("text", 0);
        try {
            // Reading the string field as an int fails with a conversion error.
            new DeserializeStream(out.toByteArray()).read(0, 0, true);
            fail();
        } catch (DeserializeException e) {
            assertEquals("value cannot be converted to int", e.getMessage());
        }
    }
}
