/*
 * Decrypts a bundle file into another file. The first 16 bytes are read as the IV, and the rest
 * streams through an AES/CBC cipher with the fixed key into the output.
 */
package com.dratetor.sdkaes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC (PKCS5 padding) file encryption of the bundles: the file starts with its 16-byte IV. */
public class FileEncrypt {

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final byte[] KEY = "dratetor-sdk-aes".getBytes(StandardCharsets.UTF_8);

    public static void decryptFile(File encrypted, File out) throws Exception {
        try (InputStream in = new FileInputStream(encrypted)) {
            byte[] iv = new byte[16];
            // A file that yields fewer than 16 bytes here fails before the cipher or the output
            // file is set up.
            if (in.read(iv) != iv.length) {
                throw new java.io.IOException("no IV in " + encrypted);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            // CipherOutputStream decrypts as it writes. Closing it at the end of this block runs
            // the final step that strips the PKCS5 padding, so the output is complete only after
            // the close.
            try (OutputStream os = new CipherOutputStream(new FileOutputStream(out), cipher)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            }
        }
    }
}
