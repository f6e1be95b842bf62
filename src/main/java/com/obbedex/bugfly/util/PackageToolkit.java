/*
 * Builds the common header for outgoing packets from the global Context and device probes, and
 * wraps payloads into Value objects keyed by an upload id. Text or bytes are wrapped with type
 * byte 1; single files and directory trees are zipped entirely in memory, and they and
 * caller-compressed bytes are wrapped with type byte 2. The Value builders return null rather than
 * throwing when there is nothing to wrap or, for the zip builders, when an IOException occurs.
 */
package com.obbedex.bugfly.util;

import com.obbedex.bugfly.entity.Context;
import com.obbedex.bugfly.entity.StaticInfo;
import com.obbedex.bugfly.packages.Request;
import com.obbedex.bugfly.packages.Value;
import com.obbedex.bugfly.proxy.DatabaseProxy;
import com.obbedex.bugfly.proxy.PrincipleProxy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 与网络包有关的工具箱
 */
public class PackageToolkit {

    /**
     * 获取公共请求参数
     * @param cmd cmd 命令
     * @return 公共数据
     */
    public static Request createRequest(int cmd) {
        Request request = new Request();
        // Static info and both proxies are dereferenced without null checks, so the global Context
        // must already hold them before any request is built.
        Context ctx = Context.global();

        StaticInfo staticInfo = ctx.getStaticInfo();
        DatabaseProxy databaseProxy = ctx.getDatabaseProxy();
        PrincipleProxy principleProxy = ctx.getPrincipleProxy();

        request.platformId = 1;
        request.prodId = ctx.getBugflyId();
        request.bundleId = staticInfo.getPackage();
        request.version = staticInfo.AppVersion;
        request.channel = staticInfo.Channel;

        request.sdkVer = "3.7.0";
        request.cmd = cmd;
        request.model = DeviceToolkit.getModel();
        request.osVer = DeviceToolkit.getSystemVersion();
        request.reserved = new HashMap<>();

        request.sessionId = ctx.getUUID();
        request.strategylastUpdateTime = principleProxy.getLastPrincipleReachedAt();
        request.deviceId = staticInfo.DeviceId;
        request.apn = DeviceToolkit.getNetworkType();
        request.uploadTime = System.currentTimeMillis();

        // androidId repeats deviceId and networkType repeats apn, so each pair carries identical
        // values.
        request.androidId = staticInfo.DeviceId;
        request.networkType = request.apn;
        request.sdkId = "com.obbedex.bugfly";

        // The reserved map holds only strings: booleans and the boot time are converted with
        // String.valueOf, and several keys are sent as fixed empty or constant strings.
        request.reserved.put("A26", DeviceToolkit.getDistribution());
        request.reserved.put("A60", "");
        request.reserved.put("A61", DeviceToolkit.getBuildSerial());
        request.reserved.put("A62", String.valueOf(DeviceToolkit.isSimulator()));
        request.reserved.put("A63", String.valueOf(DeviceToolkit.isRooted()));
        request.reserved.put("F11", String.valueOf(databaseProxy.isOpend()));
        request.reserved.put("F12", "false");
        request.reserved.put("G1", ApplicationToolkit.getSignature());
        request.reserved.put("A64", "");
        request.reserved.put("G2", DeviceToolkit.getMMCBlk0Info());
        request.reserved.put("G3", DeviceToolkit.getSimulatorInfo());
        request.reserved.put("G4", DeviceToolkit.getDebuggerInfo());
        request.reserved.put("G5", DeviceToolkit.getPowerInfo());
        request.reserved.put("G6", DeviceToolkit.getSimCardState());
        request.reserved.put("G7", String.valueOf(DeviceToolkit.getBootTime()));
        request.reserved.put("D3", staticInfo.AppLabel);
        request.reserved.put("G15", "");
        request.reserved.put("D4", "0");
        return request;
    }

    /**
     * 获取附件数据
     * @param uploadId uploadId
     * @param file 文件对象
     * @return 附件数据
     */
    public static Value getValueByZipFile(String uploadId, File file) {
        if (file == null) return null;
        if (!file.exists()) return null;

        ByteArrayOutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ZipOutputStream zipOutputStream = null;

        try {
            // The whole archive is built in this in-memory buffer, so memory use grows with the
            // compressed size of the file.
            outputStream = new ByteArrayOutputStream();
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            zipOutputStream = new ZipOutputStream(outputStream);
            zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
            // One entry named by the file's bare name, without its directory path.
            zipOutputStream.putNextEntry(new ZipEntry(file.getName()));

            int len;
            byte[] bytes = new byte[4 * 1024];
            while ((len = bufferedInputStream.read(bytes)) > 0) {
                zipOutputStream.write(bytes, 0, len);
            }
            zipOutputStream.flush();
            // finish writes the archive's trailing directory without closing the byte buffer, so
            // toByteArray below sees a complete zip.
            zipOutputStream.finish();
            byte[] data = outputStream.toByteArray();
            return new Value((byte) 2, uploadId, data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the byte buffer has no effect; closing the others releases the file handle
            // even after an exception.
            Toolkit.closeQuietly(outputStream);
            Toolkit.closeQuietly(fileInputStream);
            Toolkit.closeQuietly(bufferedInputStream);
            Toolkit.closeQuietly(zipOutputStream);
        }
    }

    /**
     * 获取附件数据
     * @param uploadId uploadId
     * @param filePath 文件路径
     * @return 附件数据
     */
    public static Value getValueByZipFile(String uploadId, String filePath) {
        // An empty path returns null before any File is made; the existence check is left to the
        // File overload.
        if (Toolkit.isEmpty(filePath)) return null;
        return getValueByZipFile(uploadId, new File(filePath));
    }

    /**
     * 获取附件数据
     * @param uploadId uploadId
     * @param rootFile 文件对象
     * @return 附件数据
     */
    public static Value getValueByZipFileRecursive(String uploadId, File rootFile) {
        if (rootFile == null || !rootFile.exists()) return null;

        ByteArrayOutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ZipOutputStream zipOutputStream = null;

        try {
            outputStream = new ByteArrayOutputStream();
            zipOutputStream = new ZipOutputStream(outputStream);
            zipOutputStream.setMethod(ZipOutputStream.DEFLATED);

            // An explicit stack walks the tree depth-first without recursion; children are pushed
            // in listFiles order and so are archived in reverse of it.
            Stack<File> fileStack = new Stack<>();
            fileStack.push(rootFile);

            // Entry names are made relative to the root's parent so they start with the root's own
            // name: for rootFile /data/logs, rootPath is /data/ and /data/logs/a/b.txt becomes
            // logs/a/b.txt; a parent that is the filesystem root already ends with the separator.
            String rootPath = rootFile.getParentFile().getAbsolutePath();
            if (!rootPath.equals(File.separator)) {
                rootPath += File.separator;
            }

            while (fileStack.size() > 0) {
                File file = fileStack.pop();

                // Directories add no entry of their own, so empty directories do not appear in the
                // archive; a null from listFiles is treated as no children.
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            fileStack.push(f);
                        }
                    }
                } else {
                    String absolutePath = file.getAbsolutePath();
                    String relativePath = absolutePath.substring(rootPath.length());
                    zipOutputStream.putNextEntry(new ZipEntry(relativePath));

                    // Each file's streams are opened here and closed right after copying, so only
                    // one file is open at a time; the finally block closes the last pair if
                    // copying throws.
                    fileInputStream = new FileInputStream(file);
                    bufferedInputStream = new BufferedInputStream(fileInputStream);

                    int len;
                    byte[] bytes = new byte[4 * 1024];
                    while ((len = bufferedInputStream.read(bytes)) > 0) {
                        zipOutputStream.write(bytes, 0, len);
                    }
                    Toolkit.closeQuietly(bufferedInputStream);
                    Toolkit.closeQuietly(fileInputStream);
                }

                zipOutputStream.closeEntry();
                zipOutputStream.flush();
            }

            // Writes the zip trailer; a root that is a plain file yields a one-entry archive named
            // by that file.
            zipOutputStream.finish();
            byte[] data = outputStream.toByteArray();
            return new Value((byte) 2, uploadId, data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            Toolkit.closeQuietly(outputStream);
            Toolkit.closeQuietly(fileInputStream);
            Toolkit.closeQuietly(bufferedInputStream);
            Toolkit.closeQuietly(zipOutputStream);
        }
    }

    /**
     * 获取普通表单数据
     * @param uploadId uploadId
     * @param data 数据
     * @return   普通表单数据
     */
    public static Value getValueFrom(String uploadId, String data) {
        // Text is stored as its UTF-8 bytes under type byte 1, the uncompressed type.
        if (!Toolkit.isEmpty(data)) {
            return new Value((byte) 1, uploadId, data.getBytes(StandardCharsets.UTF_8));
        } else {
            return null;
        }
    }

    /**
     * 获取附件数据
     * @param uploadId uploadId
     * @param data 数据
     * @return   附件数据
     */
    public static Value getValueFrom(String uploadId, byte[] data) {
        // Null and zero-length arrays both give null, so an empty payload is never wrapped.
        if (data != null && data.length != 0) {
            return new Value((byte) 1, uploadId, data);
        } else {
            return null;
        }
    }

    /**
     * 获取压缩后的数据
     * @param uploadId uploadId
     * @param zippedData 压缩后的数据
     * @return 压缩后的附件数据
     */
    public static Value getValueFromZipped(String uploadId, byte[] zippedData) {
        // Only null is rejected: the bytes are wrapped as type 2 exactly as given, with no check
        // that they hold zip data, and an empty array is accepted.
        if (zippedData == null) return null;
        return new Value((byte) 2, uploadId, zippedData);
    }

}
