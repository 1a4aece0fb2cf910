/*
 * Binds to loopback, loads the Store, lets each area's register method add its routes before the
 * server starts, and then passes every request through serve. serve strips the leading slashes and
 * looks for an exact route first, then takes the first prefix route in registration order. It
 * merges query parameters first and then body parameters, so a body value replaces a query value
 * of the same name; multipart parts with a filename go to the files map instead. A Bytes result is
 * sent raw, and any other result is wrapped as JSON, in OldApi's form when OldApi.oldRequest
 * holds. An ApiException still answers with HTTP 200 and its code, while any other exception gives
 * a 500 with the exception's text.
 */
package stubserver;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** The stand-in for the app's server: answers POST (form parameters) and GET requests on loopback
 *  with {"code":0,"message":"ok","data":...}, or with the code and message of an ApiException;
 *  a handler may also answer with raw bytes (images, the APK). Each area registers its paths in
 *  its own XxxApi class, called from start(). The older version's pages get the same data in
 *  their own form (OldApi). */
public final class StubServer {
    public static final int DEFAULT_PORT = 18080;

    /** Answers one request with the response's data (JSONObject, JSONArray, null, or Bytes). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A raw answer: bytes with their content type. */
    public static final class Bytes {
        final String contentType;
        final byte[] bytes;

        public Bytes(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1 at this port (0: any free port) with the shipped data. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, Store.load());
        HomeApi.register(server, server.store);
        OrderApi.register(server, server.store);
        AccountApi.register(server, server.store);
        TranslateApi.register(server, server.store);
        DictApi.register(server, server.store);
        OldApi.register(server, server.store);
        http.createContext("/", server::serve);
        http.setExecutor(server.executor);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    /** Serves the path (no leading slash, e.g. "article/list"); a path ending in "/" serves every
     *  path under it (the handler reads request.path()). */
    public void route(String path, Handler handler) {
        if (path.endsWith("/")) {
            prefixRoutes.put(path, handler);
        } else {
            routes.put(path, handler);
        }
    }

    /** Serves fixed bytes at the path, e.g. an image or a file. */
    public void file(String path, String contentType, byte[] bytes) {
        route(path, request -> new Bytes(contentType, bytes));
    }

    private Handler handlerFor(String path) {
        Handler handler = routes.get(path);
        if (handler == null) {
            for (Map.Entry<String, Handler> entry : prefixRoutes.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Handler handler = handlerFor(path);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            boolean old = OldApi.oldRequest(exchange, params);
            Request request = Request.of(exchange.getRequestMethod(), path, params, files, store);
            JSONObject answer = new JSONObject();
            try {
                Object data = handler.handle(request);
                if (data instanceof Bytes) {
                    Bytes bytes = (Bytes) data;
                    send(exchange, 200, bytes.contentType, bytes.bytes);
                    return;
                }
                answer = old ? OldApi.answer(0, "ok", data, path)
                        : answer.put("code", 0).put("message", "ok").put("data", data == null ? JSONObject.NULL : data);
            } catch (ApiException e) {
                answer = old ? OldApi.answer(e.getCode(), e.getMessage(), null, path)
                        : answer.put("code", e.getCode()).put("message", e.getMessage()).put("data", JSONObject.NULL);
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to params. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headerValue(head, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Runs the server until the process ends: java stubserver.StubServer [port] (default 18080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        System.out.println("Stub server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
