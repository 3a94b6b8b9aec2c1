/*
 * Stand-in: the replacement for the SDK's backend (gateway, anti-addiction, pay pages, WeChat's
 * web API and the event agent's collector), which can't be had here. A small HTTP server on
 * loopback that speaks the SDK's protocol: the commonURL query parameter and POST bodies arrive
 * SE-encrypted, POST replies go back encrypted as {"code":..,"msg":..,"data":..}. It keeps what it
 * is told in memory. Each area registers its endpoints in a file of its own beside this one.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torrevan.baselib.encrypt.SE;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** The settings that point the SDK's hosts at this server. */
    public static final String[] HOST_SETTINGS = {"sdk.gateway.host", "sdk.antiaddiction.host", "sdk.wechat.api.host"};
    /** The gray hosts are reached as "localhost", so a call records which host it was sent to. */
    public static final String[] GRAY_HOST_SETTINGS = {"sdk.gray.gateway.host", "sdk.gray.antiaddiction.host"};

    private static StubServer running;

    /** One request as the server read it. */
    public static final class Call {
        public String path;
        public String host;
        /** the query parameters, commonURL decrypted into its own pairs */
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** the body, decrypted where it came encrypted */
        public String body = "";

        public JSONObject json() {
            try {
                return body.isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (Exception e) {
                throw new IllegalArgumentException("body is not JSON: " + body);
            }
        }

        public String token() {
            return headers.get("authorization");
        }
    }

    /** One reply: a protocol reply, or plain bytes with a status. */
    public static final class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] plain;
        JSONObject protocol;

        public static Reply ok(Object data) {
            return result(200, "success", data);
        }

        public static Reply fail(int code, String msg) {
            return result(code, msg, null);
        }

        public static Reply result(int code, String msg, Object data) {
            Reply r = new Reply();
            r.protocol = new JSONObject();
            try {
                r.protocol.put("code", code);
                r.protocol.put("msg", msg);
                if (data != null) {
                    r.protocol.put("data", data);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return r;
        }

        public static Reply plain(int status, String contentType, String text) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = contentType;
            r.plain = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** Paths answered with 429 until taken off, to play the gateway's request limiting. */
    public final Map<String, Integer> throttled = new ConcurrentHashMap<>();
    /** Paths whose connection is closed with no answer, to play a host that doesn't answer. */
    public final Set<String> unanswered = ConcurrentHashMap.newKeySet();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server once and points the SDK's host settings at it. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            for (String key : HOST_SETTINGS) {
                System.setProperty(key, running.baseUrl());
            }
            for (String key : GRAY_HOST_SETTINGS) {
                System.setProperty(key, "http://localhost:" + running.port());
            }
            LoginEndpoints.register(running);
            ThirdPartyEndpoints.register(running);
            AntiAddictionEndpoints.register(running);
            PayEndpoints.register(running);
            PageEndpoints.register(running);
            CollectorEndpoints.register(running);
            InitEndpoints.register(running);
        }
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** What a person reading the server's console would see (an SMS code, say). */
    public void say(String line) {
        log.add(line);
        System.out.println("[stub server] " + line);
    }

    /** The calls made to a path, oldest first. */
    public List<Call> callsTo(String path) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call c : calls) {
                if (c.path.equals(path)) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        boolean encrypted = !"GET".equals(ex.getRequestMethod()) && !"DELETE".equals(ex.getRequestMethod());
        try {
            Call call = read(ex, encrypted);
            calls.add(call);
            if (unanswered.contains(call.path)) {
                ex.close();
                return;
            }
            Integer limited = throttled.get(call.path);
            Endpoint endpoint = routes.get(call.path);
            if (limited != null) {
                reply = Reply.plain(429, "application/json", "{\"code\":" + limited + ",\"message\":\"too many requests\"}");
            } else if (endpoint == null) {
                reply = Reply.plain(404, "text/plain", "no endpoint " + call.path);
            } else {
                reply = endpoint.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.plain(500, "text/plain", String.valueOf(e));
        }
        byte[] out;
        if (reply.protocol != null) {
            String text = reply.protocol.toString();
            out = encrypted ? SE.DO_ENCRYPT(text) : text.getBytes(StandardCharsets.UTF_8);
        } else {
            out = reply.plain;
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Call read(HttpExchange ex, boolean encrypted) throws IOException {
        Call call = new Call();
        call.path = ex.getRequestURI().getPath();
        call.host = ex.getRequestHeaders().getFirst("Host");
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if ("commonURL".equals(key)) {
                    String common = SE.DO_DECRYPT(Base64.getUrlDecoder().decode(value));
                    for (String p : common.split("&")) {
                        int e2 = p.indexOf('=');
                        if (e2 > 0) {
                            call.query.put(p.substring(0, e2), p.substring(e2 + 1));
                        }
                    }
                } else {
                    call.query.put(key, value);
                }
            }
        }
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        byte[] raw = bytes.toByteArray();
        if (raw.length > 0) {
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            boolean json = contentType != null && contentType.startsWith("application/json");
            call.body = encrypted && json ? SE.DO_DECRYPT(raw) : new String(raw, StandardCharsets.UTF_8);
        }
        return call;
    }
}
