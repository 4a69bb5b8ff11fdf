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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend (the host behind Pluto.URL_DOMAIN) in tests and local runs.
 * A JDK HTTP server on 127.0.0.1 that serves /notebook/&lt;name&gt;.action (any folder: the name is
 * the last path segment, ".action" optional): GET query, POST form or multipart params in, the
 * JSON envelope {"success","errorMsg","content"} out, one request at a time. Other paths are file
 * storage (FileStore). Data lives in memory only. Each area of the app adds its endpoints with
 * route(name, endpoint); anything that pays or unlocks VIP answers unpaid unless a test marks a
 * user paid through users.setPaid.
 */
public class StubServer {

    /** One endpoint: the request's params in, the envelope (see ok/fail) out. */
    public interface Endpoint {
        Object handle(Map<String, String> params);
    }

    private static final String DOMAIN_PROPERTY = "pluto.domain";
    private static final String HANDLE_PROPERTY = "stubserver.http";
    private static StubServer shared;
    private static final String SUFFIX = ".action";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    /** Held while an endpoint runs; accessors tests call hold it too. */
    final Object lock = new Object();

    /** The users every area shares. */
    public final UserStore users = new UserStore();
    /** Mail the server sent: verify codes and future emails. */
    public final Mailbox mail = new Mailbox();
    /** Uploaded files (OSS puts and form uploads). */
    public final FileStore files = new FileStore();
    final HistoryEndpoints history;
    final SyncInviteEndpoints invites;
    public final ReportEndpoints reports;
    public final ArticleEndpoints articles;
    public final VoiceEndpoints voice;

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
        history = new HistoryEndpoints(this);
        invites = new SyncInviteEndpoints(this);
        reports = new ReportEndpoints(this);
        articles = new ArticleEndpoints(this);
        voice = new VoiceEndpoints(this);
        CategoryEndpoints.register(this);
        WasteBasketEndpoints.register(this);
        WeeklyReviewEndpoints.register(this);
        PayEndpoints.register(this);
        ConfigEndpoints.register(this);
        AiChatEndpoints.register(this);
        MapEndpoints.register(this);
        PetEndpoints.register(this);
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

    /** The URL the server serves a stored file at. */
    public String fileUrl(String path) {
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The stored path of a URL on this server, or null for other hosts. */
    String filePath(String url) {
        return url != null && url.startsWith(baseUrl()) ? url.substring(baseUrl().length() - 1) : null;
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
            String method = exchange.getRequestMethod().toUpperCase();
            String name = path.substring(path.lastIndexOf('/') + 1);
            name = name.endsWith(SUFFIX) ? name.substring(0, name.length() - SUFFIX.length()) : name;
            Endpoint endpoint = "GET".equals(method) || "POST".equals(method) ? endpoints.get(name) : null;
            if (endpoint == null) {
                serveFile(exchange, method, path);
                return;
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(method)) {
                byte[] body = readBody(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                    parseMultipart(body, type, params);
                } else {
                    params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
            }
            Object reply;
            synchronized (lock) {
                reply = endpoint.handle(params);
            }
            send(exchange, 200, gson.toJson(reply));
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

    /** GET/HEAD a stored file, PUT stores one (answering an OSS-style ETag), DELETE removes one. */
    private void serveFile(HttpExchange exchange, String method, String path) throws IOException {
        byte[] data = files.get(path);
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        if ("PUT".equals(method)) {
            data = readBody(exchange.getRequestBody());
            files.put(path, data);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
            exchange.sendResponseHeaders(200, -1);
        } else if ("DELETE".equals(method)) {
            files.remove(path);
            exchange.sendResponseHeaders(204, -1);
        } else if (data == null || !("GET".equals(method) || "HEAD".equals(method))) {
            // A path with no stored file, or any method other than GET, HEAD, PUT or DELETE, gets
            // a 404 whose body is the JSON "{}". Real OSS answers a missing object with a 404
            // whose body is an XML error carrying the code NoSuchKey.
            send(exchange, 404, "{}");
        } else {
            exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
            exchange.sendResponseHeaders(200, "HEAD".equals(method) ? -1 : data.length);
            if (!"HEAD".equals(method)) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Text parts become params; each file part is stored under /upload/&lt;id&gt;/&lt;file name&gt; and
     * its param is the file's URL.
     */
    private void parseMultipart(byte[] body, String contentType, Map<String, String> params) {
        String boundary = "--" + contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps bytes to chars one to one, so the parts can be cut as text.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            Matcher field = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!field.find()) {
                continue;
            }
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                String fileName = file.group(1).replaceAll(".*[/\\\\]", "");
                String path = "/upload/" + UUID.randomUUID().toString().substring(0, 8) + "/" + fileName;
                files.put(path, bytes);
                params.put(field.group(1), fileUrl(path));
            } else {
                params.put(field.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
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
