// Stand-in for the app's remote server: serves the config file and the catalogue's images and audio on loopback.
package com.ixnenex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves the files under the data dir (system property ixnenex.stubs.dir, default "stubs/data")
 * on 127.0.0.1 at a free port. In .json and .html files the placeholder {server} is replaced by
 * the base URL. start() sets the system property ixnenex.server to that base URL.
 */
public class StubServer {

    public static final String SERVER_PROPERTY = "ixnenex.server";
    public static final String DIR_PROPERTY = "ixnenex.stubs.dir";
    public static final String PLACEHOLDER = "{server}";

    private static HttpServer server;
    private static String baseUrl;

    /** Starts the server once (later calls return the same URL) and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                final File root = dataDir().getCanonicalFile();
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", exchange -> serve(root, exchange));
                s.start();
                server = s;
                baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty(SERVER_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** The data dir: system property ixnenex.stubs.dir, or stubs/data under the working dir. */
    public static File dataDir() {
        File dir = new File(System.getProperty(DIR_PROPERTY, "stubs/data"));
        if (!dir.isDirectory()) {
            throw new IllegalStateException("stand-in data dir not found: " + dir.getAbsolutePath()
                    + " (set -D" + DIR_PROPERTY + ")");
        }
        return dir;
    }

    /** Reads a text file of the data dir with {server} replaced by the base URL. */
    public static String readText(File file, String base) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return text.replace(PLACEHOLDER, base);
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        try {
            String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
            File file = new File(root, path).getCanonicalFile();
            boolean inside = file.toPath().startsWith(root.toPath());
            if (!inside || !file.isFile() || !("GET".equals(exchange.getRequestMethod())
                    || "HEAD".equals(exchange.getRequestMethod()))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String name = file.getName();
            byte[] body;
            if (name.endsWith(".json") || name.endsWith(".html")) {
                body = readText(file, baseUrl).getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(file.toPath());
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(name));
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".wav")) return "audio/wav";
        return "application/octet-stream";
    }
}
