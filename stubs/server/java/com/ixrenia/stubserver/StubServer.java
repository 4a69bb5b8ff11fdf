package com.ixrenia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (the host behind Pluto.URL_DOMAIN) in tests and local runs.
 * A JDK HTTP server on 127.0.0.1 that serves /notebook/&lt;name&gt;.action: GET query or POST form
 * params in, the JSON envelope {"success","errorMsg","content"} out. Data lives in memory only.
 * Each area of the app adds its endpoints with route(name, endpoint), the way
 * AccountEndpoints does; anything that pays or unlocks VIP answers unpaid unless a test marks a
 * user paid through users.setPaid.
 */
public class StubServer {

    /** One endpoint: the request's params in, the envelope (see ok/fail) out. */
    public interface Endpoint {
        Object handle(Map<String, String> params);
    }

    private static final String PREFIX = "/notebook/";
    private static final String DOMAIN_PROPERTY = "pluto.domain";
    private static final String HANDLE_PROPERTY = "stubserver.http";
    private static StubServer shared;
    private static final String SUFFIX = ".action";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    /** The users every area shares. */
    public final UserStore users = new UserStore();

    /**
     * Binds 127.0.0.1:port (0 = any free port) and starts serving.
     */
    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        AccountEndpoints.register(this);
        server.start();
    }

    /**
     * The server tests share, started on first use, with "pluto.domain" set to its base URL so
     * the app's Param classes (which read it when they load) point at it. Call it before any Param
     * class loads. Robolectric loads this class again in each sandbox; a later sandbox stops the
     * earlier sandbox's server and takes over its port, so the URL stays the same in the JVM.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            int port = 0;
            Object previous = System.getProperties().get(HANDLE_PROPERTY);
            if (previous instanceof HttpServer) {
                ((HttpServer) previous).stop(0);
                port = ((HttpServer) previous).getAddress().getPort();
            }
            shared = new StubServer(port);
            System.getProperties().put(HANDLE_PROPERTY, shared.server);
            System.setProperty(DOMAIN_PROPERTY, shared.baseUrl());
        }
        return shared;
    }

    /** "http://127.0.0.1:&lt;port&gt;/", the value for the pluto.domain property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Serves name.action with the endpoint (null removes it); returns the endpoint it replaced.
     */
    public Endpoint route(String name, Endpoint endpoint) {
        return endpoint == null ? endpoints.remove(name) : endpoints.put(name, endpoint);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static Map<String, Object> ok(Object content) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("success", true);
        envelope.put("errorMsg", null);
        envelope.put("content", content);
        return envelope;
    }

    public static Map<String, Object> fail(String errorMsg) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("success", false);
        envelope.put("errorMsg", errorMsg);
        envelope.put("content", null);
        return envelope;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = null;
            if (path.startsWith(PREFIX) && path.endsWith(SUFFIX)) {
                endpoint = endpoints.get(path.substring(PREFIX.length(), path.length() - SUFFIX.length()));
            }
            if (endpoint == null) {
                send(exchange, 404, "{}");
                return;
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                params.putAll(parseForm(readBody(exchange.getRequestBody())));
            }
            send(exchange, 200, gson.toJson(endpoint.handle(params)));
        } catch (RuntimeException e) {
            send(exchange, 500, gson.toJson(fail(String.valueOf(e))));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Decodes "a=1&b=2"; a repeated key keeps its last value. */
    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** Runs the server for a local run: args[0] is the port (default 0); prints the base URL. */
    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }
}
