/* Named byte blocks carried by an Envelope; "detail" holds the request or response. */
package com.obbedex.bugfly.packages;

import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EnvelopeDetail extends SerializableObject {
    /**
     * Keys name the blocks and values hold their raw bytes. from replaces the whole map with the
     * one read at tag 0.
     */
    public Map<String, byte[]> paper = new HashMap<>();

    @Override
    public void from(DeserializeStream in) {
        // paper is the only field, and it is read with true as the third argument.
        paper = in.readMap(Collections.singletonMap("", new byte[0]), 0, true);
    }

    @Override
    public void to(SerializeStream out) {
        out.write(paper, 0);
    }
}
