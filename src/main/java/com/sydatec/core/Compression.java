/*
 * Decodes a picked image through the activity's ContentResolver, scales it down while keeping its
 * proportions, and returns the uniquely named JPEG written to a folder under the app cache. The
 * video path copies the source file to the destination in chunks. It reports through the promise:
 * rejected with an error code on failure, resolved with the destination path otherwise.
 */
package com.sydatec.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sydatec.core.picker.Promise;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Shrinks a picked image so its longer edge is at most the "maxEdge" option and writes it as a
 * JPEG of the "quality" option; videos are copied unchanged.
 */
class Compression {

    File compressImage(Activity activity, JSONObject options, Uri uri) throws Exception {
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for data it cannot decode, and that becomes an exception here.
        if (bitmap == null) {
            throw new Exception("Invalid image selected");
        }
        int maxEdge = options.optInt("maxEdge", 1024);
        int edge = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (edge > maxEdge) {
            // Both sides are scaled by maxEdge/edge in integer arithmetic. For example, 4000x3000
            // with maxEdge 1024 gives 1024x768. Images already within the limit keep their size.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxEdge / edge,
                    bitmap.getHeight() * maxEdge / edge, true);
        }
        File dir = new File(activity.getCacheDir(), "image-crop-picker");
        // An existing folder is kept. If the folder cannot be made, opening the output stream
        // throws.
        dir.mkdirs();
        // A random UUID name keeps each call from overwriting an earlier file.
        File out = new File(dir, UUID.randomUUID().toString() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, options.optInt("quality", 75), os);
        }
        return out;
    }

    void compressVideo(Activity activity, JSONObject options, String source, String destination, Promise promise) {
        // Copies in 8 KB chunks. Any open, read or write error rejects the promise and skips
        // resolve.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            promise.reject("E_ERROR_WHILE_COMPRESSING_VIDEO", e.getMessage());
            return;
        }
        promise.resolve(destination);
    }
}
