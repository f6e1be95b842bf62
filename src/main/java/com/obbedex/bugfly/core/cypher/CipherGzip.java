/*
 * gzip as the compressing step before encryption: encrypt compresses, decrypt expands.
 */
package com.obbedex.bugfly.core.cypher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CipherGzip {
    public byte[] encrypt(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray, because closing writes the gzip trailer.
        // Empty input still yields a small, valid gzip stream.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    public byte[] decrypt(byte[] data) throws IOException {
        // Input that is not gzip data makes this constructor throw a ZipException, which is an
        // IOException.
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return gz.readAllBytes();
        }
    }
}
