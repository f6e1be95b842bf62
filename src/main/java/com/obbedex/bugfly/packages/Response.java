/* The server's answer: a result code, a message and, when it sends one, a strategy. */
package com.obbedex.bugfly.packages;

import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;

public class Response extends SerializableObject {
    public int code;
    public String message;
    public Strategy strategy;

    @Override
    public void from(DeserializeStream in) {
        code = in.read(0, 0, true);
        message = in.read((String) null, 1, false);
        // The strategy travels as nested serialized bytes at tag 2 and is parsed only when those
        // bytes are present. Otherwise strategy keeps whatever it held before from was called.
        byte[] bytes = in.read((byte[]) null, 2, false);
        if (bytes != null) {
            strategy = new Strategy();
            strategy.from(bytes);
        }
    }

    @Override
    public void to(SerializeStream out) {
        out.write(code, 0);
        out.write(message, 1);
        // A null strategy is written as a null byte array, which from then skips.
        out.write(strategy == null ? null : strategy.toByteArray(), 2);
    }
}
