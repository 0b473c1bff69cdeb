/*
 * Stand-in for the server that takes the app's uploaded logs, which can't be had here: it keeps
 * each upload (name, device ID and log text) in memory. Not the real server.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogServer {
    /** The uploads received, oldest first: each the request's data object. */
    public static final List<JsonObject> uploads = new CopyOnWriteArrayList<>();

    private LogServer() {
    }

    static void install(StubServer server) {
        server.route("/log/upload", body -> {
            uploads.add(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data"));
            return "{\"code\":0}";
        });
    }
}
