/*
 * Shared part of the two small replacement servers (TMDB and the YouTube Data API) that the app
 * talks to in runs and tests here, where the real services can't be reached. Each serves JSON on
 * 127.0.0.1 from the made-up titles in stubs/server/catalog.json.
 */
package com.fendelia.moviebox.movieboxhd.movie_box.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class ReplacementServer {

    /** A status code and a JSON body. */
    protected static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) { this.status = status; this.body = body; }
    }

    private static JsonObject catalog;
    /** The made-up catalog, read once from the classpath. */
    protected static synchronized JsonObject catalog() {
        if (catalog == null) {
            try (Reader r = new InputStreamReader(ReplacementServer.class.getResourceAsStream("/catalog.json"),
                    StandardCharsets.UTF_8)) {
                catalog = new Gson().fromJson(r, JsonObject.class);
            } catch (IOException e) {
                throw new IllegalStateException("catalog.json is missing", e);
            }
        }
        return catalog;
    }

    /** Answers one GET request: the path below the server's root and its decoded query. */
    protected abstract Reply respond(String path, Map<String, String> query);

    /** Starts serving on 127.0.0.1 at the given port (0 picks a free one); returns the port. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = respond(exchange.getRequestURI().getPath(), parse(exchange.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            reply = error(400, e.getMessage());
        }
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> out = new HashMap<>();
        if (rawQuery == null) return out;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    protected static Reply ok(JsonElement body) { return new Reply(200, body); }

    /** An error body; each server words it as the service it replaces does. */
    protected abstract Reply error(int status, String message);

    /** A query value, or null when it is missing or empty. */
    protected static String param(Map<String, String> query, String key) {
        String v = query.get(key);
        return v == null || v.isEmpty() ? null : v;
    }

    protected static int intParam(Map<String, String> query, String key, int fallback) {
        String v = param(query, key);
        return v == null ? fallback : Integer.parseInt(v);
    }
}
