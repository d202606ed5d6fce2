/*
 * The stand-in SDK server (a test source root, not shipped in the app). The JY, JSDK, LW and
 * Union servers are sign-in and billing services that are not rebuilt: this plain stand-in
 * answers them on 127.0.0.1, routing /<original host>/<path> to a handler, and sets the
 * "sdk.server" setting that the HTTP stand-in reads. State lives in memory.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    /** One request: its host and path as the client named them, its params and its body. */
    public static class Req {
        public String host;
        public String path;
        public String method;
        public String body;
        /** query and form params together. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** the body as a JSON object, when it is one. */
        public Map<String, Object> json;

        public String get(String key) {
            if (params.containsKey(key)) {
                return params.get(key);
            }
            Object v = json == null ? null : json.get(key);
            return v == null ? null : String.valueOf(v);
        }
    }

    /** Answers a request: a Map (sent as JSON), a String, or byte[] (sent as they are). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public static final Gson GSON = new Gson();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** every request received, in order. */
    public final List<Req> requests = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        JyEndpoints.install(server);
        JsdkEndpoints.install(server);
        LwEndpoints.install(server);
        UnionEndpoints.install(server);
        server.http.start();
        System.setProperty("sdk.server", "http://127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        System.clearProperty("sdk.server");
        http.stop(0);
    }

    /** Routes "host/path" (no leading slash) to a handler. */
    public SdkServer route(String hostAndPath, Handler handler) {
        routes.put(hostAndPath, handler);
        return this;
    }

    /** The last request received for "host/path", or null. */
    public Req last(String hostAndPath) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            Req r = requests.get(i);
            if ((r.host + "/" + r.path).equals(hostAndPath)) {
                return r;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Req req = new Req();
        String full = exchange.getRequestURI().getRawPath().substring(1);
        int slash = full.indexOf('/');
        req.host = slash < 0 ? full : full.substring(0, slash);
        req.path = slash < 0 ? "" : URLDecoder.decode(full.substring(slash + 1), "UTF-8");
        req.method = exchange.getRequestMethod();
        req.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String trimmed = req.body.trim();
        if (trimmed.startsWith("{")) {
            req.json = GSON.fromJson(trimmed, new TypeToken<Map<String, Object>>() { }.getType());
        } else if (type == null || type.contains("form")) {
            parseForm(req.body, req.params);
        }
        requests.add(req);
        Handler handler = routes.get(req.host + "/" + req.path);
        int status = 200;
        byte[] out;
        try {
            if (handler == null) {
                status = 404;
                out = ("no route " + req.host + "/" + req.path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = handler.handle(req);
                out = answer instanceof byte[] ? (byte[]) answer
                        : (answer instanceof String ? (String) answer : GSON.toJson(answer))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Builds a JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
