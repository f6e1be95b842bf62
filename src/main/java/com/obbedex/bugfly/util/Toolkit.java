/*
 * Static helpers for the rest of the library: deleting directory trees, opening files with
 * callbacks that always close the stream, Parcel and custom-stream (de)serialization, thread stack
 * dumps, time formatting, shell commands, and hex/SHA-1 encoding. Most helpers catch their own
 * failures, log them through Logger, and return "", null, false or nothing instead of throwing.
 * The openFile overloads build on each other: the path versions create a File, and the line
 * version runs a read loop inside the reader version. isLowMemory caches an ActivityManager, and
 * shellExecute checks it before starting a process.
 */
package com.obbedex.bugfly.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbedex.bugfly.log.Logger;
import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

public class Toolkit {

    /**
     * Logs any Throwable from close instead of rethrowing it, so it can run inside finally blocks;
     * null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                Logger.w(e);
            }
        }
    }

    public static void d(Object obj) {
        // Locking on the class makes concurrent callers hand their text to Logger.inner one at a
        // time.
        synchronized (Toolkit.class) {
            String content = "[BUG-FLY-Orz]" + obj;
            Logger.inner(content);
        }
    }

    /**
     * Returns true only when the target and everything under it are gone. An explicit stack
     * replaces recursion: if a directory fails to delete, it is pushed back first and its children
     * go on top, so the children are removed before the directory is retried. Example: D holding a
     * and b: pop D (fails), push D, a, b; pop b, pop a, pop D, which now deletes. Anything already
     * removed stays removed when false is returned.
     */
    public static boolean deleteFile(File targetFile) {
        // File.delete对于目录只能删除空目录
        // 因此需要手动删除文件夹内容（使用栈，不使用递归）
        Stack<File> filesToDelete = new Stack<>();
        filesToDelete.push(targetFile);
        do {
            File f = filesToDelete.pop();
            if (!f.delete()) {
                if (f.isDirectory()) {
                    File[] fileList = f.listFiles();
                    // listFiles gives null for an unreadable directory. A childless directory that
                    // still refuses deletion would otherwise be pushed and retried forever.
                    if (fileList == null || fileList.length == 0) {
                        return false;
                    }
                    filesToDelete.push(f);
                    for (File file : fileList) {
                        filesToDelete.push(file);
                    }
                } else {
                    return false;
                }
            }
        } while (filesToDelete.size() > 0);
        return true;
    }

    /**
     * Rebuilds an object from bytes made by serialize(Parcelable) using creator; null input or an
     * exception from createFromParcel gives null.
     */
    public static <T> T deserialize(@Nullable byte[] data, @NonNull Parcelable.Creator<T> creator) {
        if (data == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end of the data, so it must be rewound before
        // creator can read from the first byte.
        parcel.setDataPosition(0);

        try {
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            Logger.inner(e);

            return null;
        } finally {
            // 清理当前对象，然后回收至对象池中以复用
            parcel.recycle();
        }
    }

    /**
     * Fills an existing object in place through its from method; unlike the Parcel variant, data
     * is not checked for null.
     */
    public static <T extends SerializableObject> void deserialize(@NonNull T dist, @NonNull byte[] data) {
        dist.from(new DeserializeStream(data));
    }

    // key-value -> name(id):  stack trace
    public static Map<String, String> getAllThreadStacks() {
        HashMap<String, String> result = new HashMap<>(12);

        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        Thread mainThread = Looper.getMainLooper().getThread();
        // The snapshot may lack the main looper thread; adding it puts the UI thread in the dump
        // unless its trace is empty.
        if (!allStackTraces.containsKey(mainThread)) {
            allStackTraces.put(mainThread, mainThread.getStackTrace());
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> item : allStackTraces.entrySet()) {
            // One builder is reused for every thread, so it is cleared to keep one thread's frames
            // out of the next entry.
            sb.setLength(0);

            Thread thread = item.getKey();
            StackTraceElement[] stackTrace = item.getValue();
            if (stackTrace == null || stackTrace.length == 0) {
                continue;
            }

            for (StackTraceElement element : stackTrace) {
                sb.append(element.toString()).append("\n");
            }

            // The key holds both name and id, so two threads with the same name do not overwrite
            // each other.
            result.put(thread.getName() + "(" + thread.getId() + ")", sb.toString());
        }

        return result;
    }

    public static File getFileUnderDirectory(File root, String path) {
        return getFileUnderDirectory(root, path, true);
    }

    /**
     * A missing root always gives null; a null path resolves to the root itself. With existOnly, a
     * result that does not exist also gives null.
     */
    public static File getFileUnderDirectory(File root, String path, boolean existOnly) {
        if (root == null || !root.exists()) {
            return null;
        }

        if (path == null) {
            path = "";
        }

        // Backslashes become slashes and runs of slashes split once, so "a\\b//c" yields a, b, c;
        // "/a" yields "", a.
        String[] segments = path.replace('\\', '/').split("/+");
        return getFileUnderDirectory(root, segments, existOnly);
    }

    @Nullable
    private static File getFileUnderDirectory(@NonNull File root, @NonNull String[] paths, boolean existOnly) {
        // 写法注意：null, "", "  "，不能不做处理直接进行File.separator运算
        // "" || "  ".split("/+") 结果都返回一个长度为1的数组，元素就是自身
        // 空字符串对父目录的路径拼接没影响，"  "影响，会起到追加操作

        String rootPath = root.getAbsolutePath();
        StringBuilder sb = new StringBuilder(rootPath);
        // Drops one trailing separator so the join below adds no doubled slash; a bare "/" is left
        // as it is.
        if (rootPath.endsWith("/") && !rootPath.equals("/")) {
            sb.setLength(sb.length() - 1);
        }
        for (String path : paths) {
            // Skips the empty segments that come from a leading slash or from an empty path.
            if (!isEmpty(path)) {
                sb.append(File.separatorChar);
                sb.append(path);
            }
        }

        File file = new File(sb.toString());
        if (existOnly) {
            return file.exists() ? file : null;
        } else {
            return file;
        }
    }

    @NonNull
    public static String getMessage(@Nullable Throwable throwable) {
        if (throwable == null || throwable.getMessage() == null) {
            return "";
        } else {
            return throwable.getMessage();
        }
    }

    /**
     * A missing key and a key mapped to null both give _default; map must not be null.
     */
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V _default) {
        V result = map.get(key);
        return result == null ? _default : result;
    }

    @NonNull
    public static String getStackTrace(@Nullable Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        // Gives only this throwable's frames, one per line, without the message or causes;
        // toString(Throwable) includes both.
        StringBuilder sb = new StringBuilder();
        try {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTrace) {
                sb.append(stackTraceElement.toString());
                sb.append('\n');
            }
        } catch (Exception e) {
            Logger.inner("gen stack error %s", e.toString());
        }

        return sb.toString();
    }

    @NonNull
    public static String getTimeString() {
        return getTimeString(new Date());
    }

    @NonNull
    public static String getTimeString(long timeStamp) {
        Date date = new Date(timeStamp);
        return getTimeString(date);
    }

    @NonNull
    public static String getTimeString(Date date) {
        // new SimpleDateFormat每次都要初始化，有了解析模式字符串，便有了一系列的解析逻辑
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    @NonNull
    public static String getTopStackString(@Nullable Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // Returns only frame 0, the point where the throwable was created, or "" when there are no
        // frames.
        if (stackTrace.length != 0) {
            StackTraceElement element = stackTrace[0];
            if (element != null) {
                return element.toString();
            }
        }

        return "";
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Filled from the first non-null context passed in; later contexts do not replace it.
     */
    private static ActivityManager sActivityManager;
    public static boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        if (sActivityManager == null) {
            sActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        // Any failure to read memory info counts as not low, so callers go ahead.
        try {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            sActivityManager.getMemoryInfo(memInfo);
            if (memInfo.lowMemory) {
                Logger.inner("Memory is low.");
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            Logger.inner(t);

            // default is normal
            return false;
        }
    }

    /**
     * Returns the start of the current local day in epoch millis. It shifts now by the zone's raw
     * offset, truncates to whole 86,400,000 ms days, then shifts back. Example at UTC+8 (offset
     * 28,800,000): 02:00 local is 18:00 UTC the day before. Adding the offset gives 02:00 of the
     * local day, truncation gives that day's 00:00, and subtracting gives 16:00 UTC, which is
     * local midnight. The raw offset leaves out daylight saving.
     */
    public static long midnight() {
        long current = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        long midnight = current / (1000 * 3600 * 24);
        return midnight * (1000 * 3600 * 24) - TimeZone.getDefault().getRawOffset();
    }

    /**
     * A missing file does nothing. Errors from opening or from the handler are logged, and the
     * reader is closed after handler returns, so handler must not keep it.
     */
    public static void openFile(File file, FileReaderHandler handler) {
        BufferedReader reader = null;
        try {
            if (file.exists()) {
                reader = new BufferedReader(new FileReader(file));
                handler.onReader(reader);
            }
            // else file not found, we will not process
        } catch (Throwable e) {
            Logger.w(e);
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * The file's existence is not checked first. A missing file raises FileNotFoundException,
     * which is caught, so handler never runs.
     */
    public static void openFile(File file, InputStreamHandler handler) {
        if (file == null) {
            return;
        }

        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            handler.onInputStream(stream);
        } catch (Throwable ignore) {
            // 打开或读取失败时静默忽略
        } finally {
            closeQuietly(stream);
        }
    }

    public static void openFile(File file, LineHandler handler) {
        openFile(file, (BufferedReader reader) -> {
            String line;
            // Stops at end of file or as soon as onLine returns false, so a handler can end
            // reading early.
            while ((line = reader.readLine()) != null && handler.onLine(line)) {
                // nothing
            }
        });
    }

    public static void openFile(File file, OutputStreamHandler handler) {
        if (file == null) {
            return;
        }

        FileOutputStream stream = null;
        try {
            // FileOutputStream creates the file or truncates an existing one before handler
            // writes.
            stream = new FileOutputStream(file);
            handler.onOutputStream(stream);
        } catch (Throwable e) {
            Logger.w(e);
        } finally {
            closeQuietly(stream);
        }
    }

    public static void openFile(String path, FileReaderHandler handler) {
        File file = new File(path);
        openFile(file, handler);
    }

    public static void openFile(String path, LineHandler handler) {
        File file = new File(path);
        openFile(file, handler);
    }

    /**
     * Copies in 4 KB chunks until read reports end of stream; the caller still owns and closes
     * reader.
     */
    public static ByteArrayOutputStream readAll(BufferedInputStream reader) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = reader.read(buffer)) > 0) {
            stream.write(buffer, 0, length);
        }
        return stream;
    }

    /**
     * Produces the bytes that deserialize(byte[], Creator) reads back; the parcel is recycled only
     * after marshall has copied its contents out.
     */
    public static byte[] serialize(Parcelable object) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);

        byte[] output = parcel.marshall();
        parcel.recycle();

        return output;
    }

    /**
     * Runs cmd through sh -c and returns stdout lines followed by stderr lines. The list is empty
     * when memory is low or the command cannot be started.
     */
    @NonNull
    public static List<String> shellExecute(String cmd) {
        List<String> result = new ArrayList<>();
        String defaultShell = "/system/bin/sh";

        // Context here is the library's entity Context, not Android's; its application context
        // feeds the low-memory check.
        if (!isLowMemory(com.obbedex.bugfly.entity.Context.global().getApplicationContext())) {
            Process process = null;
            BufferedReader bufferedReader = null;
            BufferedReader bufferedErrorReader = null;
            try {
                File shell = new File(defaultShell);
                if (!shell.exists() || !shell.canExecute()) {
                    // Falls back to a bare "sh" found through the PATH when the system shell is
                    // missing or not executable.
                    defaultShell = "sh";
                }

                process = Runtime.getRuntime().exec(new String[]{defaultShell, "-c", cmd});
                // Stdout is read to its end before stderr, so all stdout lines come before any
                // stderr lines; the exit is awaited after reading, so a full pipe cannot block it.
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                bufferedErrorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.add(line);
                }

                while ((line = bufferedErrorReader.readLine()) != null) {
                    result.add(line);
                }
                process.waitFor();
            } catch (InterruptedException ignore) {
                Logger.w(ignore);
            } catch (Throwable e) {
                Logger.w(e);
            } finally {
                closeQuietly(bufferedReader);
                closeQuietly(bufferedErrorReader);
                if (process != null) {
                    process.destroy();
                }
            }
        }

        return result;
    }

    /**
     * Joins with '|': sjoin("a", "b", "c") gives "a|b|c"; a null element appears as "null".
     */
    public static String sjoin(String... args) {
        if (args.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length - 1; ++i) {
            builder.append(args[i]).append('|');
        }
        builder.append(args[args.length - 1]);
        return builder.toString();
    }


    /**
     * Private monitor for sleep; nothing in this class calls notify on it.
     */
    private static final Object sSleepObject = new Object();
    /**
     * For time of at least 5, recomputes the remaining time after each wakeup, so early wakeups
     * and interrupts (printed, then ignored) do not end it early. It stops once under 5 ms remain.
     * Example with time 100: a wake at 97 ms leaves 3, so it returns. A time of 0 or less returns
     * at once.
     */
    public static void sleep(long time) {
        synchronized (sSleepObject) {
            final long start = System.currentTimeMillis();
            long nowTime = time;
            do {
                try {
                    if (nowTime > 0) sSleepObject.wait(nowTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                nowTime = start + time - System.currentTimeMillis();
            } while (nowTime >= 5);
        }
    }

    // 原始的比特流转十六进制
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // byte转int，因为byte的值是-128 ~ 127，因此通过逻辑与运算取低8位以得到正确的值
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                // 8bit拿4bit来表示，因此一个byte需要两位数（高地位）
                // 此处是高位为0时补齐，避免出现1位数（否则0和0A会混淆）
                builder.append('0');
            }
            builder.append(hex);
        }
        // Example: bytes 0x0A and 0xFF give "0a" and "ff", then "0AFF" after upper-casing.
        return builder.toString().toUpperCase();
    }

    /**
     * Returns the SHA-1 as 40 uppercase hex characters; null or empty input gives the literal
     * "NULL", and a digest failure gives null.
     */
    public static String toSHA1(byte[] data) {
        if (data == null || data.length == 0) {
            // 定义其签名为NULL
            return "NULL";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data);
            return toHex(md.digest());
        } catch (Exception e) {
            Logger.inner(e);
            return null;
        }
    }

    /**
     * Full printStackTrace text, including message and causes; "" for null, "fail" if printing
     * throws.
     */
    public static String toString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        try {
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            StringBuffer buffer = sw.getBuffer();
            return buffer.toString();
        } catch (Throwable e) {
            String TAG = "BUG-FLY-ERR";
            Log.e(TAG, e.toString());
        }

        return "fail";
    }
}
