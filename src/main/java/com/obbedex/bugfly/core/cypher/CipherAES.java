/*
 * AES with a settable transformation and key. GCM output is the random 12-byte IV followed by the
 * cipher text; decrypt reads the IV back from the front.
 */
package com.obbedex.bugfly.core.cypher;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Set the key before either call; a key of 16, 24 or 32 bytes picks AES-128, -192 or -256.
 */
public class CipherAES {
    private String mTransformation = "AES/GCM/NoPadding";
    private byte[] mKey;

    public CipherAES setTransformation(String transformation) {
        mTransformation = transformation;
        return this;
    }

    public CipherAES setKey(byte[] key) {
        mKey = key;
        return this;
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(mTransformation);
        // The GCM spec is used whatever the transformation, so a transformation that takes no GCM
        // parameters fails here. doFinal appends the 128-bit tag, so 100 bytes of input become 12
        // + 100 + 16 = 128 bytes of output.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mKey, "AES"), new GCMParameterSpec(128, iv));
        byte[] out = cipher.doFinal(data);
        byte[] result = Arrays.copyOf(iv, iv.length + out.length);
        System.arraycopy(out, 0, result, iv.length, out.length);
        return result;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(mTransformation);
        // The first 12 bytes serve as the IV and the rest, tag included, is decrypted. A wrong key
        // or altered bytes make doFinal throw AEADBadTagException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mKey, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }
}
