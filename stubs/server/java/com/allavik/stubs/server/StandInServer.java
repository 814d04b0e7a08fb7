/*
 * Stand-in for the app's server, for tests and local runs only (not part of the app).
 * A small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 and a free port that answers every path of
 * com.allavik.parser.ApiInterface ("api/user/...") plus the two Google maps web-service paths
 * ("maps/api/geocode/json", "maps/api/distancematrix/json"). All work is done in memory by ServerState, from the
 * seed file server-seed.json (stubs/server/data) and the requests it receives.
 *
 * Use: StandInServer server = StandInServer.start(); server.pointApp(); ... server.stop();
 * pointApp() sets the system properties app.server.url and app.maps.url that parser/ApiClient reads.
 * The store and the driver are played by the test through advanceOrder(orderId, status); a lost network or an
 * HTTP error on one path through fail(path, status) and heal(path).
 */
package com.allavik.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class StandInServer {

    public static final String SERVER_URL_PROPERTY = "app.server.url";
    public static final String MAPS_URL_PROPERTY = "app.maps.url";

    private final HttpServer http;
    private volatile CountDownLatch held = new CountDownLatch(0);
    private final Map<String, Integer> failures = new java.util.concurrent.ConcurrentHashMap<>();
    private final ServerState state;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private StandInServer(ServerState state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Loads the seed from the class path (/server-seed.json) and starts listening on 127.0.0.1, free port. */
    public static StandInServer start() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("server-seed.json is not on the class path");
            }
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            StandInServer server = new StandInServer(new ServerState(seed));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Answers wait until release(): a host opening a screen has it drawn before an answer comes, as a phone's
     * network is slower than its first frame.
     */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    /**
     * Until heal(path), a path such as "api/user/get_invoice" answers with this HTTP error status and no body, or,
     * for 0, drops the connection unanswered as a lost network does. Nothing reaches ServerState meanwhile.
     */
    public void fail(String path, int status) {
        failures.put(path, status);
    }

    public void heal(String path) {
        failures.remove(path);
    }

    /** Base URL of the app's API, e.g. http://127.0.0.1:41234/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Base URL that replaces the Google maps one, e.g. http://127.0.0.1:41234/maps/ */
    public String mapsUrl() {
        return url() + "maps/";
    }

    /** Points parser/ApiClient at this server (read when its Retrofit instances are built). */
    public void pointApp() {
        System.setProperty(SERVER_URL_PROPERTY, url());
        System.setProperty(MAPS_URL_PROPERTY, mapsUrl());
    }

    /** The in-memory state, for tests: advanceOrder, creditWallet and read-only look-ups. */
    public ServerState state() {
        return state;
    }

    /** Moves an order as the store / the driver would (see ServerState.advanceOrder). */
    public boolean advanceOrder(String orderId, int status) {
        return state.advanceOrder(orderId, status);
    }

    /** Runs the server in the foreground for manual use: prints its URLs and waits. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start();
        System.out.println("server " + server.url());
        System.out.println("maps   " + server.mapsUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Integer failure = failures.get(exchange.getRequestURI().getPath().substring(1));
        if (failure != null) {
            awaitRelease();
            if (failure > 0) {
                exchange.sendResponseHeaders(failure, -1);
            }
            exchange.close();
            return;
        }
        byte[] out;
        int code = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            ServerState.Req req = new ServerState.Req(readBody(exchange), parseQuery(exchange.getRequestURI().getRawQuery()));
            JsonElement answer = state.dispatch(path.startsWith("/") ? path.substring(1) : path, req);
            if (answer == null) {
                code = 404;
                out = ("{\"success\":false,\"error\":\"no such path " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = ("{\"success\":false,\"error\":\"" + e.toString().replace('"', '\'') + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        awaitRelease();
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void awaitRelease() {
        try {
            held.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A JSON body (the app sends JSON text under a multipart/form-data media type) or real multipart form fields. */
    private JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        byte[] bytes = buffer.toByteArray();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = null;
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.startsWith("boundary=")) {
                    boundary = param.substring("boundary=".length()).replace("\"", "");
                }
            }
        }
        if (boundary != null) {
            return parseMultipart(new String(bytes, StandardCharsets.ISO_8859_1), boundary);
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** Form fields become string members (a name's later parts get the name plus "_" and a number); a file part becomes a member holding its file name. */
    private static JsonObject parseMultipart(String body, String boundary) {
        JsonObject fields = new JsonObject();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = headerParam(headers, "name");
            if (name == null) {
                continue;
            }
            String fileName = headerParam(headers, "filename");
            String text = fileName != null ? fileName : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            fields.add(fields.has(name) ? name + "_" + fields.size() : name, new JsonPrimitive(text));
        }
        return fields;
    }

    private static String headerParam(String headers, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
