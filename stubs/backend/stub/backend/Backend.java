// Stand-in for the merchant backend (the /m-manager/ server that cannot be had here). A small
// working server on loopback, ports 80 and 443 (the app's URLs carry no port); the hosts file
// stubs/hosts points every host the app names here, and the trust store made by
// build/resources.sh lets the JVM trust its self-signed certificate. Every reply is computed from
// what was stored or sent: {status, errMsg, result}, status 0 = ok. All state is in memory.
package stub.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** One endpoint: takes the request, returns the reply. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    private static Backend instance;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Gson gson = new Gson();
    public final Store store = new Store();
    /** Endpoints whose latest request came over plain http rather than https. */
    public final Set<String> plain = ConcurrentHashMap.newKeySet();
    private HttpServer http;
    private HttpsServer https;

    /** Starts the server once per JVM (class loader) and returns it. */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend backend = new Backend();
            Accounts.register(backend);
            Records.register(backend);
            Shop.register(backend);
            Promotions.register(backend);
            Payments.register(backend);
            Merchants.register(backend);
            Coupons.register(backend);
            Hubs.register(backend);
            Money.register(backend);
            backend.listen();
            instance = backend;
        }
        return instance;
    }

    public Gson gson() {
        return gson;
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void listen() {
        try {
            InetSocketAddress loopback = new InetSocketAddress("127.0.0.1", 80);
            http = HttpServer.create(loopback, 50);
            http.createContext("/", this::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", this::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not listen on 80/443", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** "/m-manager//app/payment/x.do" and "/m-manager/payment/x.do" both route as "payment/x.do". */
    static String key(String path) {
        String p = path.replaceAll("/+", "/");
        p = p.replaceFirst("^/m-manager/", "").replaceFirst("^app/", "");
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            String key = key(exchange.getRequestURI().getPath());
            Endpoint endpoint = endpoints.get(key);
            if (endpoint == null && key.contains("/")) {
                endpoint = endpoints.get(key.substring(0, key.indexOf('/')) + "/*");
            }
            request.path = key;
            if (exchange instanceof HttpsExchange) {
                plain.remove(key);
            } else {
                plain.add(key);
            }
            if (endpoint == null) {
                reply = Reply.raw(404, "text/plain", ("no endpoint " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (store) {
                    reply = endpoint.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(-1, String.valueOf(e));
        }
        byte[] body = reply.body != null ? reply.body : gson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request's parameters: the query string and a url-encoded or multipart body. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public String host;
        /** The route key of the request ("upload/12.jpg"). */
        public String path;

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request();
            r.host = exchange.getRequestHeaders().getFirst("Host");
            parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, r.params, r.files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        static void parseQuery(String query, Map<String, String> into) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String get(String name) {
            return params.get(name);
        }

        public boolean missing(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty();
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public double getDouble(String name, double fallback) {
            try {
                return Double.parseDouble(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A reply: the {status, errMsg, result} envelope, or raw bytes (pages, files). */
    public static class Reply {
        int code = 200;
        String contentType = "application/json;charset=UTF-8";
        Map<String, Object> json;
        byte[] body;

        public static Reply ok(Object result) {
            Reply r = new Reply();
            r.json = new LinkedHashMap<String, Object>();
            r.json.put("status", 0);
            r.json.put("errMsg", "");
            r.json.put("result", result);
            return r;
        }

        public static Reply error(int status, String errMsg) {
            Reply r = new Reply();
            r.json = new LinkedHashMap<String, Object>();
            r.json.put("status", status);
            r.json.put("errMsg", errMsg);
            return r;
        }

        public static Reply raw(int code, String contentType, byte[] body) {
            Reply r = new Reply();
            r.code = code;
            r.contentType = contentType;
            r.body = body;
            return r;
        }
    }
}
