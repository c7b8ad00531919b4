/*
 * Stand-in for the app's own server and its ad server, which can't be had here. It listens on this
 * machine only (127.0.0.1, port 80 unless -Dstub.port says otherwise); the app's host names reach it
 * through stubs/hosts, whose copy in the build folder the JVM is given as -Djdk.net.hosts.file. Every route computes its answer
 * from the request and from the state it keeps (StubState). Routes are registered per part:
 * ApiRoutes (api/ApiService), AdRoutes (fineadsdk AdApi), DeviceRoutes (phone/ApiService) and
 * FortuneRoutes (the face fortune data).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    public interface Handler {
        void handle(Request request) throws IOException;
    }

    private static StubServer instance;

    public final StubState state = new StubState();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer server;

    /** Where the JVM's running server is kept: Robolectric loads this class once per sandbox. */
    private static final String RUNNING = "stubs.server.running";

    /**
     * Starts the one server of this JVM (again after stop, or when another sandbox's copy of this
     * class started its own since); registers every part's routes.
     */
    public static synchronized StubServer start() throws IOException {
        if (instance == null || System.getProperties().get(RUNNING) != instance.server) {
            Object running = System.getProperties().remove(RUNNING);
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
            }
            StubServer s = new StubServer();
            ApiRoutes.register(s);
            AdRoutes.register(s);
            DeviceRoutes.register(s);
            FortuneRoutes.register(s);
            s.server = bind(Integer.getInteger("stub.port", 80));
            s.server.createContext("/", s::dispatch);
            s.server.start();
            System.getProperties().put(RUNNING, s.server);
            instance = s;
        }
        return instance;
    }

    /**
     * Binds 127.0.0.1, the address that stubs/hosts gives; when another build on this machine holds
     * it, the next free loopback address, written into this JVM's copy of the hosts file.
     * (Builds of several developers' work trees may run on one machine at once.)
     */
    private static HttpServer bind(int port) throws IOException {
        for (int i = 1; ; i++) {
            String ip = "127.0.0." + i;
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(ip, port), 0);
                String file = System.getProperty("jdk.net.hosts.file");
                String names = file == null ? null : Files.readString(Paths.get(file));
                if (names != null && !names.contains(ip + " ")) {
                    Files.write(Paths.get(file), names.replaceAll("127\\.0\\.0\\.\\d+ ", ip + " ").getBytes(StandardCharsets.UTF_8));
                }
                return server;
            } catch (BindException e) {
                if (i == 254) throw e;
            }
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            System.getProperties().remove(RUNNING, instance.server);
            instance = null;
        }
    }

    /** Registers a handler for a method and a path; paths are matched with and without a trailing slash; a path ending in "/*" takes every path below it. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + trim(path), handler);
    }

    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        state.requests.add(request.method + " " + request.path);
        Handler handler = routes.get(request.method + " " + trim(request.path));
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String key = e.getKey();
            if (handler == null && key.endsWith("/*") && (request.method + " " + request.path).startsWith(key.substring(0, key.length() - 1))) {
                handler = e.getValue();
                break;
            }
        }
        try {
            if (handler == null) {
                request.error(404, "no route " + request.method + " " + request.path);
            } else {
                synchronized (state) {
                    handler.handle(request);
                }
            }
        } catch (RuntimeException e) {
            request.error(500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** One request: its method, path, query, form fields or JSON body, headers; and the reply. */
    public static class Request {
        public static final Gson GSON = new Gson();
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form = new HashMap<>();
        public final String body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parse(exchange.getRequestURI().getRawQuery());
            body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parse(body));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The bearer token of the request, or null. */
        public String token() {
            String auth = header("Authorization");
            if (auth == null) return null;
            return auth.startsWith("Bearer ") ? auth.substring(7) : auth;
        }

        /** The JSON body as an object (empty when there is none). */
        public JsonObject json() {
            if (body == null || body.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(body, type);
        }

        /** Replies with the app's envelope {status, msg, data}. */
        public void ok(Object data) throws IOException {
            envelope(1, "ok", data);
        }

        public void envelope(int status, String msg, Object data) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("msg", msg);
            o.add("data", GSON.toJsonTree(data));
            send(200, o.toString());
        }

        /** Replies with a plain JSON object (no envelope). */
        public void plain(Object value) throws IOException {
            send(200, GSON.toJson(value));
        }

        public void error(int code, String msg) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("msg", msg);
            send(code, o.toString());
        }

        public void send(int code, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        public void sendBytes(String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }

        private static Map<String, String> parse(String raw) {
            Map<String, String> map = new HashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return map;
        }
    }
}
