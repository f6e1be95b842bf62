/* Key helpers: a fresh 128-bit AES key, and RSA encryption with an X.509 public key. */
package com.obbedex.bugfly.util;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class SecurityToolkit {
    /**
     * Each call returns a new random 16-byte key. A missing AES provider is rethrown as
     * IllegalStateException.
     */
    public static byte[] createAESKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return generator.generateKey().getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * publicKey must be X.509-encoded. With PKCS#1 padding, data may be at most the key size in
     * bytes minus 11, for example 117 bytes for a 1024-bit key. Every failure is rethrown as
     * IllegalStateException.
     */
    public static byte[] encryptByRsa(byte[] data, byte[] publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
