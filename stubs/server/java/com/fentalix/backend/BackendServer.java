/*
 * Stand-in for the maker's entry-wall, ad and data-collection backend, which can't be had here.
 * A small HTTP server on loopback (the JDK's own), serving from one folder:
 *   GET  /EntranceReturn/getEntrance.xml?id=X  -> folder/entrance/X.xml (404 when none)
 *   GET  /EntranceReturn/getAd.xml?id=X        -> folder/ads/X.xml (404 when none)
 *   GET  /DataCollect/dataCollect.html?...     -> appends the query to folder/events.log, answers <id>N</id>
 *   POST /DataCollect/dataFileUpload.html?...  -> stores the body as folder/uploads/N.txt, answers <upload>success</upload>
 *   GET  any other path                        -> the file folder/<path> (404 when none)
 * Tests and examples start it in-process and point the system property fentalix.server at address().
 */
package com.fentalix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer implements Closeable {

    private final HttpServer server;
    private final File folder;
    private final AtomicInteger sessions = new AtomicInteger();
    private final AtomicInteger uploads = new AtomicInteger();

    private BackendServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(File folder) throws IOException {
        return new BackendServer(folder);
    }

    /** host:port, the value the fentalix.server property takes. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (path.equals("/EntranceReturn/getEntrance.xml")) {
                sendFile(exchange, new File(folder, "entrance/" + param(query, "id") + ".xml"));
            } else if (path.equals("/EntranceReturn/getAd.xml")) {
                sendFile(exchange, new File(folder, "ads/" + param(query, "id") + ".xml"));
            } else if (path.equals("/DataCollect/dataCollect.html")) {
                Files.write(new File(folder, "events.log").toPath(),
                        ((query == null ? "" : query) + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(exchange, 200, ("<id>" + sessions.incrementAndGet() + "</id>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/DataCollect/dataFileUpload.html")
                    && "POST".equals(exchange.getRequestMethod())) {
                File dir = new File(folder, "uploads");
                dir.mkdirs();
                Files.write(new File(dir, uploads.incrementAndGet() + ".txt").toPath(),
                        exchange.getRequestBody().readAllBytes());
                send(exchange, 200, "<upload>success</upload>".getBytes(StandardCharsets.UTF_8));
            } else {
                sendFile(exchange, new File(folder, path));
            }
        } finally {
            exchange.close();
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        if (inside && file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        // The JDK's URL.getContent() (used by UrlHelp) fails on a missing type and turns image/* into an ImageProducer
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
