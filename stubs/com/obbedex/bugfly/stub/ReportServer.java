/*
 * Stand-in for the Bugfly report server: a com.sun.net.httpserver server on localhost, port 0.
 * It undoes what the SDK sends (AES/GCM decrypt with the key it is given, gunzip, Envelope ->
 * EnvelopeDetail "detail" -> Request), decodes the body by cmd (1: Error, 2: UserInfoList) into
 * reports, and answers an encrypted Response carrying its strategy (enable = strategyEnabled).
 * The real server gets the AES key RSA-encrypted in a header; this one shares it directly.
 */
package com.obbedex.bugfly.stub;

import com.obbedex.bugfly.core.cypher.CipherAES;
import com.obbedex.bugfly.core.cypher.CipherGzip;
import com.obbedex.bugfly.entity.Error;
import com.obbedex.bugfly.packages.Envelope;
import com.obbedex.bugfly.packages.EnvelopeDetail;
import com.obbedex.bugfly.packages.Request;
import com.obbedex.bugfly.packages.Response;
import com.obbedex.bugfly.packages.Strategy;
import com.obbedex.bugfly.packages.UserInfoList;
import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

public class ReportServer {
    public final BlockingQueue<SerializableObject> reports = new LinkedBlockingQueue<>();
    public volatile boolean strategyEnabled = true;
    private final HttpServer mServer;
    private final Supplier<byte[]> mKey;

    public ReportServer(Supplier<byte[]> key) throws IOException {
        mKey = key;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/upload";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            CipherAES aes = new CipherAES().setTransformation("AES/GCM/NoPadding").setKey(mKey.get());
            CipherGzip gzip = new CipherGzip();
            Envelope envelope = new Envelope();
            envelope.fromPacket(gzip.decrypt(aes.decrypt(exchange.getRequestBody().readAllBytes())));
            EnvelopeDetail detail = new EnvelopeDetail();
            detail.from(envelope.sBuffer);
            Request request = (Request) new DeserializeStream(detail.paper.get("detail")).read(new Request(), 0, true);
            SerializableObject report = request.cmd == 1 ? new Error() : new UserInfoList();
            report.from(request.body);
            reports.add(report);

            Response response = new Response();
            response.message = "got cmd " + request.cmd + " from " + request.bundleId;
            response.strategy = new Strategy();
            response.strategy.enable = strategyEnabled;
            SerializeStream out = new SerializeStream();
            out.write(response, 0);
            EnvelopeDetail answer = new EnvelopeDetail();
            answer.paper.put("detail", out.toByteArray());
            Envelope reply = new Envelope();
            reply.sBuffer = answer.toByteArray();
            byte[] body = aes.encrypt(gzip.encrypt(reply.toPacket()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }
}
