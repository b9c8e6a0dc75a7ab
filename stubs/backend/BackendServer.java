/*
 * Stand-in for the servers the app talks to (none of them can be reached from here). One small
 * HTTP server on a free loopback port answers for every host: the JVM's http.proxyHost and
 * http.proxyPort are pointed at it, so each http:// call of OkHttp reaches it with its original
 * host and path, and it routes by both. Its store is loaded from data.json beside this file and
 * really changes as requests come in (plus the data-<area>.json files beside it). The APIs it serves are registered by the *Api classes here.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    private static BackendServer running;

    private final HttpServer server;
    private final JsonObject store;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();

    private BackendServer() throws IOException {
        store = load("data.json");
        for (String area : AREAS) {
            JsonObject more = load("data-" + area + ".json");
            if (more != null) {
                merge(store, more);
            }
        }
        GlucoseApi.register(this);
        OtaApi.register(this);
        ClientApi.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Further data files beside data.json, one per area of the app, merged into the store when present. */
    private static final String[] AREAS = {"customers", "plans", "medication", "reports", "consultation", "chat",
            "articles", "agenda", "home", "profile", "pages"};

    private static JsonObject load(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Adds more into into: objects are merged key by key, arrays appended, other values replaced. */
    private static void merge(JsonObject into, JsonObject more) {
        for (Map.Entry<String, JsonElement> e : more.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Starts the server once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** A named part of the store, created empty when missing. */
    public JsonObject section(String name) {
        synchronized (store) {
            if (!store.has(name)) {
                store.add(name, new JsonObject());
            }
            return store.getAsJsonObject(name);
        }
    }

    Gson gson() {
        return gson;
    }

    /** Adds a route; {name} in the path matches one segment and is handed over as a parameter. */
    void route(String method, String host, String path, Handler handler) {
        String regex = path.replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)");
        routes.add(new Route(method, host, Pattern.compile(regex), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Reply reply = Reply.status(404, "no route for " + request.method + " " + request.host + request.path);
        try {
            for (Route r : routes) {
                Matcher m = r.path.matcher(request.path);
                if (r.method.equals(request.method) && r.host.equals(request.host) && m.matches()) {
                    for (String name : groupNames(r.path.pattern())) {
                        request.params.put(name, URLDecoder.decode(m.group(name), "UTF-8"));
                    }
                    synchronized (store) {
                        reply = r.handler.handle(request);
                    }
                    break;
                }
            }
        } catch (RuntimeException e) {
            reply = Reply.status(400, String.valueOf(e.getMessage()));
        }
        if (Boolean.getBoolean("backend.log")) {
            System.out.println("   backend: " + request.method + " " + request.host + request.path + " -> " + reply.httpStatus);
        }
        byte[] body = reply.bytes != null ? reply.bytes : gson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", reply.contentType != null ? reply.contentType
                : reply.bytes != null ? "application/octet-stream" : "application/json;charset=utf-8");
        exchange.sendResponseHeaders(reply.httpStatus, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<String> groupNames(String regex) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\(\\?<(\\w+)>").matcher(regex);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    interface Handler {
        Reply handle(Request request);
    }

    private static final class Route {
        final String method;
        final String host;
        final Pattern path;
        final Handler handler;

        Route(String method, String host, Pattern path, Handler handler) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    /** One request: method, host without port, path, path and query parameters, headers, body. */
    static final class Request {
        final String method;
        final String host;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final byte[] body;
        final String contentType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String h = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = uri.getPath();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            contentType = headers.getOrDefault("content-type", "");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = exchange.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
            if (uri.getRawQuery() != null) {
                parseForm(uri.getRawQuery());
            }
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType.replaceAll(".*boundary=", ""));
            }
        }

        private void parseForm(String form) throws IOException {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
                int start = part.indexOf("\r\n\r\n");
                if (name.find() && start >= 0) {
                    String value = part.substring(start + 4);
                    byte[] bytes = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value).getBytes(StandardCharsets.ISO_8859_1);
                    if (!file.find()) {
                        params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                        continue;
                    }
                    files.put(name.group(1), bytes);
                    if (params.containsKey(name.group(1)) && !isFile(name.group(1))) {
                        continue; // a text field sent under the file's name keeps its value
                    }
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                    fileNames.put(name.group(1), new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        /** The JSON body, or an empty object. */
        JsonObject json() {
            if (body.length == 0) {
                return new JsonObject();
            }
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        boolean isFile(String name) {
            return fileNames.containsKey(name);
        }

        String param(String name) {
            return params.get(name);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A JSON or binary reply. */
    static final class Reply {
        final int httpStatus;
        final Object json;
        final byte[] bytes;
        final String contentType;

        private Reply(int httpStatus, Object json, byte[] bytes) {
            this(httpStatus, json, bytes, null);
        }

        private Reply(int httpStatus, Object json, byte[] bytes, String contentType) {
            this.httpStatus = httpStatus;
            this.json = json;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        static Reply json(Object json) {
            return new Reply(200, json, null);
        }

        static Reply bytes(byte[] bytes) {
            return new Reply(200, null, bytes);
        }

        /** A web page. */
        static Reply html(String page) {
            return new Reply(200, null, page.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
        }

        static Reply status(int httpStatus, String message) {
            Map<String, Object> m = new HashMap<>();
            m.put("error", message);
            return new Reply(httpStatus, m, null);
        }
    }
}
