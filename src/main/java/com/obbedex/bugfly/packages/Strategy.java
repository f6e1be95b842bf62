/* The server's strategy: whether reporting is enabled and which upload URLs to use. */
package com.obbedex.bugfly.packages;

import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;

public class Strategy extends SerializableObject {
    /**
     * Starts true, so a Strategy built with new reads as enabled until from overwrites it from tag
     * 0.
     */
    public boolean enable = true;
    /**
     * The four upload addresses sit at tags 1 to 4 and each is null until it is read or set. from
     * and to handle all five fields in the same order.
     */
    public String url;
    public String expUrl;
    public String httpsUrl;
    public String httpsExpUrl;

    @Override
    public void from(DeserializeStream in) {
        enable = in.read(true, 0, true);
        url = in.read((String) null, 1, false);
        expUrl = in.read((String) null, 2, false);
        httpsUrl = in.read((String) null, 3, false);
        httpsExpUrl = in.read((String) null, 4, false);
    }

    @Override
    public void to(SerializeStream out) {
        out.write(enable, 0);
        out.write(url, 1);
        out.write(expUrl, 2);
        out.write(httpsUrl, 3);
        out.write(httpsExpUrl, 4);
    }
}
