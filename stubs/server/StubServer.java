/*
 * Stand-in for the app's servers, which can't be had here (the login and ad services, the room
 * server, the demo backend): one small HTTP server on loopback, made of routes that each part adds.
 * Not the real servers; it keeps everything in memory.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The setting that points the app's clients at this machine: the base URL of the running stand-in. */
    public static final String URL_PROPERTY = "zego.server.url";

    /** One path's handler: takes the request body (JSON) and returns the reply body. */
    public interface Route {
        String handle(String body) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            Route route = routes.get(exchange.getRequestURI().getPath());
            byte[] reply;
            int status = 200;
            try {
                reply = route == null ? new byte[0]
                        : route.handle(read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                if (route == null) status = 404;
            } catch (Exception e) {
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                status = 500;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        http.start();
    }

    /** Starts every part of the stand-in on a free loopback port and points the app's setting at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(0);
        // each part of the stand-in adds its routes here
        DemoServer.install(server);
        LoginServer.install(server);
        RoomServer.install(server);
        LogServer.install(server);
        CloudDiskServer.install(server);
        System.setProperty(URL_PROPERTY, server.url());
        return server;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
