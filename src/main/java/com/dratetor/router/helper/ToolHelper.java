/*
 * Hands out one shared file tool and one app tool through static getters. The file tool deletes
 * trees depth-first and turns a file's or stream's content into an upper-case hex MD5. The app
 * tool reads the host's version name through the context held by ProxyPool, so it gives null until
 * a context has been set there.
 */
package com.dratetor.router.helper;

import android.content.Context;

import com.dratetor.router.pool.ProxyPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/** Shared file and app tools. */
public final class ToolHelper {
    private static final FileTool FILE_TOOL = new FileTool();
    private static final AppTool APP_TOOL = new AppTool();

    private ToolHelper() { }

    public static FileTool fileTool() {
        return FILE_TOOL;
    }

    public static AppTool appTool() {
        return APP_TOOL;
    }

    public static final class FileTool {
        /** Deletes the directory (or file) and everything under it. */
        public boolean deleteAllFilesOfDir(File dir) {
            // A null or missing path is already gone, so it counts as deleted.
            if (dir == null || !dir.exists()) return true;
            File[] children = dir.listFiles();
            // listFiles returns null for a plain file, which then goes straight to delete. The
            // children's results are ignored, and only the top-level delete result is returned;
            // that is false when anything under the directory stayed.
            if (children != null) for (File f : children) deleteAllFilesOfDir(f);
            return dir.delete();
        }

        public String getFileMD5ToString(File file) {
            try (InputStream in = new FileInputStream(file)) {
                // The stream overload closes the stream, and a missing or unreadable file gives
                // "".
                return getFileMD5ToString(in);
            } catch (IOException e) {
                return "";
            }
        }

        /** Upper-case hex MD5 of the stream's content, closing it; "" on failure. */
        public String getFileMD5ToString(InputStream in) {
            try (InputStream s = in) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] buf = new byte[8192];
                int n;
                while ((n = s.read(buf)) > 0) md.update(buf, 0, n);
                StringBuilder sb = new StringBuilder();
                // Each of the 16 digest bytes becomes two upper-case hex digits, so byte 0x0a
                // gives "0A" and the result is 32 characters long.
                for (byte b : md.digest()) sb.append(String.format("%02X", b));
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static final class AppTool {
        /** versionName of the host app (ProxyPool's context), null when unknown. */
        public String getAppVersionName() {
            Context ctx = ProxyPool.getInstance().getContext();
            if (ctx == null) return null;
            try {
                return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
