/*
 * Captures the device's buffered logcat output for about the last minute by running the logcat
 * command and filtering its lines by timestamp, and can also write the result to a file as UTF-8.
 * The time formatter produces the same fixed-width month-day prefix that logcat prints in
 * threadtime mode, so readLogcat can compare timestamps as plain strings.
 */
package com.obbedex.bugfly.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具箱
 */
public class LogcatToolkit {

    /**
     * 在当前时区，将时间转换成 Logcat 时间格式
     *
     * @param date Date
     * @return MM-dd HH:mm:ss.SSS
     * @see LogcatToolkit#saveLogcat(File, String)
     */
    public static String getTimeStringInLogcatFormat(Date date) {
        // A new formatter per call means no instance is shared; it uses the default time zone, as
        // logcat does when printing local time, and Locale.US for logcat's ASCII digits.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        return sdf.format(date);
    }

    /**
     * 读取最近一分钟系统缓存的日志
     * @return Logcat 日志
     */
    public static String readLogcat() {
        return readLogcat(null);
    }

    /**
     * 读取最近一分钟系统缓存的日志
     * @param tag tag值
     * @return Logcat 日志
     */
    public static String readLogcat(String tag) {
        String[] cmd;
        if (tag == null) {
            // -d dumps the buffer and exits; without a tag the :S filter specs silence the SDK's
            // own two tags, while with a tag -s shows only that tag.
            cmd = new String[]{"logcat", "-d", "-v", "threadtime", "BUG-FLY-DBG:S", "BUG-FLY-Orz:S",};
        } else {
            cmd = new String[]{"logcat", "-d", "-v", "threadtime", "-s", tag,};
        }

        StringBuilder logBuilder = new StringBuilder();
        String nowTime = getTimeStringInLogcatFormat(new Date());
        String min1Time = getTimeStringInLogcatFormat(new Date(System.currentTimeMillis() - 1 * 60 * 1000));
        int nowTimeLength = nowTime.length();

        Process process = null;
        BufferedReader reader = null;
        BufferedReader errorStreamReader = null;

        try {
            process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines starting with a dash, such as logcat's buffer divider lines, carry no
                // timestamp and are kept unfiltered.
                if (line.startsWith("-")) {
                    logBuilder.append(line).append('\n');
                } else {
                    // Takes the timestamp plus the space after it: with nowTime 03-05 10:00:00.000
                    // and min1Time 03-05 09:59:00.000, a line at 09:59:30.123 is kept, one at
                    // 09:58:59.999 is dropped, and one stamped exactly 10:00:00.000 stops the loop
                    // because the extra space makes it compare greater than nowTime.
                    String temp = line.substring(0, nowTimeLength + 1);
                    // 遇到晚于当前时间的日志即停止读取
                    if (nowTime.compareTo(temp) < 0) {
                        break;
                    }
                    if (min1Time.compareTo(temp) <= 0) {
                        logBuilder.append(line).append('\n');
                    }
                }
            }

            // Reaching the end with nothing kept, whether logcat printed nothing or every line was
            // older than a minute, appends the process's error stream after an [error:] marker.
            if (line == null && logBuilder.length() == 0) {
                logBuilder.append("[error:]");
                errorStreamReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                while ((line = errorStreamReader.readLine()) != null) {
                    logBuilder.append(line).append('\n');
                }
            }

            return logBuilder.toString();
        } catch (Exception e) {
            // Returns whatever was collected so far, with the exception text appended.
            return logBuilder.append("\n[error:" + e + "]").toString();
        } finally {
            // Readers and process streams are closed before the process is destroyed.
            if (process != null) {
                Toolkit.closeQuietly(errorStreamReader);
                Toolkit.closeQuietly(reader);
                Toolkit.closeQuietly(process.getErrorStream());
                Toolkit.closeQuietly(process.getInputStream());
                Toolkit.closeQuietly(process.getOutputStream());
                process.destroy();
            }
        }
    }

    /**
     * 读取最近一分钟系统缓存的日志到文件
     * @param file 目标文件
     * @return Logcat 日志
     */
    public static String saveLogcat(File file) {
        return saveLogcat(file, null);
    }

    /**
     * 读取最近一分钟系统缓存的日志到文件
     * @param file 目标文件
     * @param tag tag值
     * @return Logcat 日志
     */
    public static String saveLogcat(File file, String tag) {
        String logcat = readLogcat(tag);
        Toolkit.openFile(file, new SaveLogcatOutputHandler(logcat));
        return logcat;
    }

    static void writeLogcat(String logcat, java.io.OutputStream stream) throws java.io.IOException {
        stream.write(logcat.getBytes(StandardCharsets.UTF_8));
    }
}
