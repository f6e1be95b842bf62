/*
 * Posts a payload to a URL and decodes the reply. The payload is gzip-compressed and then AES-GCM
 * encrypted with the key from Context. A 200 reply is decrypted, decompressed, unpacked from an
 * Envelope into an EnvelopeDetail, and its "detail" entry is deserialized into a Response.
 * Redirect codes cause the original data to be posted again to the Location. The HTTP code or a
 * negative marker comes back in a WebResponse.
 */
package com.obbedex.bugfly.util;

import androidx.annotation.NonNull;

import com.obbedex.bugfly.core.cypher.CipherAES;
import com.obbedex.bugfly.core.cypher.CipherGzip;
import com.obbedex.bugfly.entity.Context;
import com.obbedex.bugfly.log.Logger;
import com.obbedex.bugfly.packages.Envelope;
import com.obbedex.bugfly.packages.EnvelopeDetail;
import com.obbedex.bugfly.packages.Response;
import com.obbedex.bugfly.serialize.DeserializeStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WebToolkit {
    /**
     * data stays null unless the status is 200 and every decoding step succeeds.
     */
    public static class WebResponse {
        /**
         * 服务器返回结果的数据
         */
        public Response data;
        /**
         * -1     非法
         * -2     格式异常/请求失败
         * 200     完成
         * 找不到，404/别的（其他值可以参考HttpURLConnection）
         */
        public int status = -1;
    }

    // 要求：非空结果
    @NonNull
    public static HttpURLConnection createUrlConnection(String uri, Map<String, String> headers) throws IOException {
        // headers must not be null. Values are URL-encoded as UTF-8 (a space becomes '+') while
        // keys are sent as given.
        URL url = new URL(uri);
        HttpURLConnection conn = CastUtil.cast(url.openConnection());

        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(10 * 1000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // Redirects are not followed automatically, so post sees the 3xx code and sends the
        // encrypted body again itself.
        conn.setInstanceFollowRedirects(false);

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header的值做URL编码
            conn.setRequestProperty(entry.getKey(), URLEncoder.encode(entry.getValue(), "utf-8"));
        }

        return conn;
    }

    @NonNull
    public static WebResponse post(String url, byte[] data, Map<String, String> headers) {
        WebResponse response = new WebResponse();
        HttpURLConnection conn = null;

        try {
            conn = createUrlConnection(url, headers);
            conn.setRequestMethod("POST");

            CipherAES aes = new CipherAES();
            CipherGzip gzip = new CipherGzip();
            // Compress first, then encrypt; the reply is undone in reverse order by the same aes
            // instance, so the same key decrypts it.
            byte[] body = aes.setTransformation("AES/GCM/NoPadding")
                    .setKey(Context.getAESKey())
                    .encrypt(gzip.encrypt(data));

            OutputStream os = conn.getOutputStream();
            os.write(body);

            // getResponseCode completes the request, so the body must already be written.
            response.status = conn.getResponseCode();
            switch (response.status) {
                // 301：Moved Permanently（被请求的资源已永久移动到新的URI，返回信息会包括新的URI，浏览器会自动定向到新的URI。今后任何新的请求都应该使用新的URI代替）
                // 302：Found（请求的资源现在临时从不同的URI响应请求）
                // 303：See Other(对应着当前请求的响应可以在另一个URI上被找到，而且客户端应当采用GET的方式访问那个资源)
                // 307：Temporary Redirect（请求的资源现在临时从不同的URI响应请求，浏览器会原样进行重定向请求（例如post表单提交））
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307:
                    String location = conn.getHeaderField("Location");//这里拿到重定向后的网站
                    if (location != null) {
                        // Each redirect is a fresh recursive call that encrypts data again on a
                        // new connection. With no Location, status keeps the 3xx code and data
                        // stays null.
                        return post(location, data, headers);
                    }
                    break;
                case HttpURLConnection.HTTP_OK:
                    byte[] in = readResponse(conn);
                    in = aes.decrypt(in);
                    in = gzip.decrypt(in);

                    Envelope envelope = new Envelope();
                    envelope.fromPacket(in);

                    EnvelopeDetail detail = new EnvelopeDetail();
                    detail.from(envelope.sBuffer);

                    byte[] detailData = detail.paper.get("detail");
                    response.data = CastUtil.cast(new DeserializeStream(detailData).read(new Response(), 0, true));
                    break;
            }
        } catch (Throwable t) {
            Logger.inner(t);
            // Any exception, including a decoding failure after a 200, replaces the status with
            // -2.
            response.status = -2;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    public static byte[] readResponse(HttpURLConnection connection) throws IOException {
        // Reads the whole response body into memory before returning it.
        BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
        ByteArrayOutputStream byteArrayOutputStream = Toolkit.readAll(inputStream);
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }
}
