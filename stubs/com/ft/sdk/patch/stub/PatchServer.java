/*
 * Stand-in for the hot-update download server: an HTTP server on this machine (127.0.0.1, a free
 * port) that serves the patch files put into it under /patch/<name>, and answers 404 for others.
 */
package com.ft.sdk.patch.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PatchServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public PatchServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/patch/", exchange -> {
            byte[] file = files.get(exchange.getRequestURI().getPath().substring("/patch/".length()));
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Serves the bytes under the name and gives their address. */
    public String put(String name, byte[] content) {
        files.put(name, content);
        return url(name);
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/patch/" + name;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
