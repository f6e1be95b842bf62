/*
 * Stand-in for the event-collection server: an HTTP server on this machine (127.0.0.1, a free
 * port) that takes the JSON reports posted to /collect, decodes each and keeps it in arrival order.
 */
package com.zaltador.collect.stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CollectServer implements AutoCloseable {

    private final HttpServer server;
    private final BlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();

    public CollectServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int code = 200;
            try {
                reports.add(JSONObject.parseObject(body));
            } catch (RuntimeException e) {
                code = 400;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
    }

    /** The address to put in the application's meta-data "zaltador_collect_url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    /** The next report received, or null when none comes within the time given. */
    public JSONObject next(long millis) throws InterruptedException {
        return reports.poll(millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
