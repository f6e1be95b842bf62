/*
 * Checks VideoCopier.copyToCache under Robolectric. The first test copies a random file URI,
 * expecting a cache copy with the same name and bytes and the removal of a two-day-old entry in
 * the cache's picker-video directory. The second test expects a name with no extension to gain
 * .mp4 and a missing source to surface as an IOException.
 */
package com.jalvivel.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class VideoCopierTest {

    @Test
    public void copiesVideoIntoCacheAndPrunesStaleCopies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 200 KiB of random bytes from a fixed seed, so a truncated or reordered copy fails the
        // byte comparison and every run uses the same data.
        byte[] bytes = new byte[200 * 1024];
        new Random(7).nextBytes(bytes);
        File source = new File(context.getFilesDir(), "clip.mov");
        Files.write(source.toPath(), bytes);

        // "old" is made a directory inside picker-video, and the copy is expected to remove it.
        File stale = new File(new File(context.getCacheDir(), "picker-video"), "old");
        stale.mkdirs();
        // Dated 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms ago, two days before now.
        stale.setLastModified(System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000);

        File copy = VideoCopier.copyToCache(context, Uri.fromFile(source));

        assertEquals("clip.mov", copy.getName());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        assertFalse(stale.exists());
    }

    @Test
    public void nameWithoutExtensionGetsDefaultAndMissingSourceFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getFilesDir(), "raw");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        // "raw" has no dot, so the copy is named raw.mp4.
        assertEquals("raw.mp4", VideoCopier.copyToCache(context, Uri.fromFile(source)).getName());

        try {
            VideoCopier.copyToCache(context, Uri.fromFile(new File(context.getFilesDir(), "none.mp4")));
            // Only reached if copyToCache returned normally.
            throw new AssertionError("expected IOException");
        } catch (java.io.IOException expected) {
            // the missing source reaches the caller as an IOException
        }
    }
}
