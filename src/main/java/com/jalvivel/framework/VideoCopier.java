/*
 * Copies the content behind a URI into a new, uniquely named folder under the app cache and
 * returns the copied file. copyToCache first deletes cache entries older than a day. It then
 * creates a random-UUID subfolder, picks a file name from the provider's display name, the URI's
 * last path segment or a default, and streams the bytes across. If the stream comes back null or
 * the copy throws, the new folder is deleted before the IOException reaches the caller.
 */
package com.jalvivel.framework;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

final class VideoCopier {

    private static final String TAG = "image-crop-picker";
    private static final String VIDEO_CACHE_DIR = "picker-video";
    private static final String DEFAULT_BASE_NAME = "video";
    private static final String DEFAULT_EXTENSION = "mp4";
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long STALE_COPY_MILLIS = 24L * 60L * 60L * 1000L;

    private VideoCopier() {
    }

    static File copyToCache(Context context, Uri uri) throws IOException {
        File videoCacheDir = new File(context.getCacheDir(), VIDEO_CACHE_DIR);
        // Pruning runs at the start of every copy, so a file returned by an earlier call is
        // deleted once it is more than a day old.
        deleteStaleCopies(videoCacheDir);

        // A fresh subfolder per call lets two sources with the same display name be copied without
        // overwriting each other.
        File copyDir = new File(videoCacheDir, UUID.randomUUID().toString());
        if (!copyDir.mkdirs()) {
            throw new IOException("Cannot create video cache dir: " + copyDir);
        }

        ContentResolver contentResolver = context.getContentResolver();
        File destination = new File(copyDir, resolveFileName(contentResolver, uri));
        InputStream inputStream = contentResolver.openInputStream(uri);
        if (inputStream == null) {
            deleteRecursively(copyDir);
            throw new IOException("Cannot open video stream: " + uri);
        }

        try {
            copy(inputStream, destination);
        } catch (IOException error) {
            deleteRecursively(copyDir);
            throw error;
        } finally {
            closeQuietly(inputStream);
        }

        return destination;
    }

    /**
     * File.getName keeps only the last path component, so a display name such as "a/b/clip.mov"
     * becomes "clip.mov". The fallbacks are tried in order: display name, then the URI's last
     * segment, then "video".
     */
    private static String resolveFileName(ContentResolver contentResolver, Uri uri) {
        String displayName = queryDisplayName(contentResolver, uri);
        String baseName = new File(nullToEmpty(displayName)).getName();
        if (TextUtils.isEmpty(baseName)) {
            baseName = new File(nullToEmpty(uri.getLastPathSegment())).getName();
        }
        if (TextUtils.isEmpty(baseName)) {
            baseName = DEFAULT_BASE_NAME;
        }

        // A dot at index 0 does not count as an extension. So "clip.mov" is kept as it is, while
        // ".hidden" with MIME type video/webm becomes ".hidden.webm", and falls back to
        // ".hidden.mp4" when no extension is known.
        if (baseName.lastIndexOf('.') > 0) {
            return baseName;
        }

        String mimeType = contentResolver.getType(uri);
        String extension = mimeType == null
                ? null
                : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (TextUtils.isEmpty(extension)) {
            extension = DEFAULT_EXTENSION;
        }
        return baseName + "." + extension;
    }

    private static String queryDisplayName(ContentResolver contentResolver, Uri uri) {
        // Only content URIs are queried; other schemes take their name from the URI's last path
        // segment.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    uri,
                    new String[]{OpenableColumns.DISPLAY_NAME},
                    null,
                    null,
                    null
            );
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (index == -1) {
                return null;
            }
            return cursor.getString(index);
        } catch (Exception error) {
            Log.w(TAG, "Query video display name failed: " + error.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void copy(InputStream inputStream, File destination) throws IOException {
        OutputStream outputStream = new FileOutputStream(destination);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // read returns -1 only at end of stream, and each pass writes just the bytes read, up
            // to 64 KiB.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } finally {
            closeQuietly(outputStream);
        }
    }

    private static void deleteStaleCopies(File videoCacheDir) {
        File[] files = videoCacheDir.listFiles();
        if (files == null) {
            return;
        }

        long staleBefore = System.currentTimeMillis() - STALE_COPY_MILLIS;
        for (File file : files) {
            // Only top-level entries under the cache folder are compared, each by its own
            // modification time.
            if (file.lastModified() < staleBefore) {
                deleteRecursively(file);
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A failed delete is only logged when the file still exists, so an entry that is already
        // gone produces no warning.
        if (!file.delete() && file.exists()) {
            Log.w(TAG, "Cannot delete video cache: " + file);
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Close failures are ignored.
        }
    }
}
