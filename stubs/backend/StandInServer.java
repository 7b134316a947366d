/*
 * Stand-in for the app's backend server, written for this app (the real server can't be had).
 * The JDK's own HTTP server on loopback; the data is kept in memory (Store), seeded from the JSON
 * files in stubs/backend/seed/. Each area's paths are registered by its own class (AccountApi, ...).
 * Start it alone: mvn -q compile exec:java -Dexec.mainClass=backend.StandInServer -Dexec.args=8080
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    public interface Handler {
        void handle(Call call) throws Exception;
    }

    public final Store store;
    /** session cookie value -> userGuid */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public StandInServer(File seedDir) {
        store = new Store(seedDir);
        AccountApi.register(this);
        HomeApi.register(this);
        GroupApi.register(this);
        NewsApi.register(this);
        ActivityApi.register(this);
        ConsultApi.register(this);
        MeApi.register(this);
    }

    /** A path ending in "/" also takes the segments after it (Call.pathParams). */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Starts on loopback; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private Handler find(String method, String path, Call call) {
        Handler handler = routes.get(method + " " + path);
        if (handler != null) return handler;
        String best = null;
        for (Entry<String, Handler> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("/") && (method + " " + path).startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (best == null) return null;
        call.setPathParams(path.substring(best.length() - method.length() - 1));
        return routes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call(this, exchange);
        try {
            Handler handler;
            synchronized (store) {
                handler = find(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), call);
                if (handler == null) {
                    call.httpError(404, "no such path");
                } else {
                    handler.handle(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            call.httpError(500, String.valueOf(e));
        }
        JsonObject reply = call.reply();
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(call.httpStatus(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "stubs/backend/seed"));
        server.start(Integer.parseInt(args.length > 0 ? args[0] : "8080"));
        System.out.println("backend stand-in at " + server.url());
    }
}
