/*
 * Stores strings in a disk LRU cache under the external files dir. The cache is opened lazily from
 * ProxyPool's context on first use and holds one value per entry. Keys are MD5-hashed before use.
 * Reads give "" for a missing entry or any error, and writes commit and flush immediately.
 */
package com.ft.disklrucache;

import android.content.Context;

import com.dratetor.router.pool.ProxyPool;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Strings kept in a disk LRU cache on external storage, so they outlive the app's own data. */
public class DiskLruCacheUtils {

    private static DiskLruCache cache;

    private static synchronized DiskLruCache cache() throws Exception {
        if (cache == null) {
            Context context = ProxyPool.getInstance().getContext();
            // The 1 and 1 are the app version and the values per entry. The size cap is 10 * 1024
            // * 1024 = 10,485,760 bytes, beyond which least-recently-used entries are dropped.
            // ProxyPool's context must be set first.
            cache = DiskLruCache.open(new File(context.getExternalFilesDir(null), "disklrucache"), 1, 1, 10 * 1024 * 1024);
        }
        return cache;
    }

    /** The cache allows only [a-z0-9_-] keys, so each key is stored under its MD5. */
    private static String diskKey(String key) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as non-negative, and %032x left-pads with zeros. A digest
        // starting with zero bytes therefore still gives 32 hex characters.
        return String.format("%032x", new BigInteger(1, md5));
    }

    public static String getString(String key) {
        try {
            DiskLruCache.Snapshot snapshot = cache().get(diskKey(key));
            if (snapshot == null) {
                return "";
            }
            try {
                return snapshot.getString(0);
            } finally {
                // Closing the snapshot releases its open file even when the read throws.
                snapshot.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setString(String key, String value) {
        try {
            DiskLruCache.Editor editor = cache().edit(diskKey(key));
            editor.set(0, value);
            editor.commit();
            cache().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
