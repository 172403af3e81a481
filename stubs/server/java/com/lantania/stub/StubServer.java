// Stand-in for the program's HTTP API server, which can't be had here: a small working server on a
// loopback port. It routes on the request path and the "action" parameter, answers in the envelope
// that ParserJson reads, and computes every answer from its in-memory state (seeded from
// stubs/server/data/stub/*.json) and the request.
package com.lantania.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One API action: returns the envelope's data, or throws ApiException for an error envelope. */
    public interface Action {
        JsonElement handle(Request request) throws ApiException;
    }

    /** An error answer: isError "1" with the message. */
    public static class ApiException extends Exception {
        public ApiException(String message) {
            super(message);
        }
    }

    final Store store = new Store();
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Action> paths = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        MainActions.register(this);
        CommentActions.register(this);
        QuoteActions.register(this);
        FeedActions.register(this);
        ContentActions.register(this);
        SearchActions.register(this);
        SettingsActions.register(this);
        AccountActions.register(this);
        PersonalActions.register(this);
        AskActions.register(this);
    }

    /** Starts a server on the port (0 picks a free one) with fresh state. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    void on(String action, Action handler) {
        actions.put(action, handler);
    }

    /** An action reached by its path (such as connect/qq/callback.php) rather than by "action". */
    void onPath(String path, Action handler) {
        paths.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] image;
                synchronized (store) {
                    image = store.image(path.substring("/img/".length()));
                }
                send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
                return;
            }
            Request request = Request.read(exchange);
            Action handler = null;
            for (Map.Entry<String, Action> entry : paths.entrySet()) {
                if (path.endsWith("/" + entry.getKey())) {
                    handler = entry.getValue();
                }
            }
            String name = handler != null ? path : request.param("action");
            if (handler == null) {
                handler = actions.get(name);
            }
            JsonObject envelope = new JsonObject();
            try {
                if (handler == null) {
                    throw new ApiException("未知的请求: " + name);
                }
                JsonElement data;
                synchronized (store) {
                    data = handler.handle(request);
                }
                envelope.addProperty("isError", "0");
                envelope.addProperty("errorMsg", "");
                envelope.add("data", data == null ? new JsonPrimitive("") : data);
            } catch (ApiException e) {
                envelope.addProperty("isError", "1");
                envelope.addProperty("errorMsg", e.getMessage());
                envelope.addProperty("data", "");
            }
            log(request.method() + " " + name + " " + request.params() + " -> isError "
                    + envelope.get("isError").getAsString());
            String body = envelope.toString().replace("{server}", url());
            send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** Runs the server on the given port (default 8090) until the process ends. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        log("listening on " + server.url());
    }
}
