package im.zego.roomkitcore.gateway;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;

import im.zego.roomkitcore.Logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The room server's client. A request is an HTTP POST of {"session": {uid, room_id}, "data": body}
 * to the server's base URL plus the path; the reply is {"code", "message", "data"}, code 0 meaning
 * success. Requests go out one after another on a background thread and their callbacks run on
 * the main thread. The server's pushes reach the observers of their path prefix, parsed into the
 * class registered for the path.
 */
public final class ZegoGatewaySDKWrapper {
    private static final String TAG = "GatewaySDK";
    /** The setting that names the room server; tests point it at the local stand-in. */
    public static final String URL_PROPERTY = "zego.server.url";
    /** The code a callback gets when the server could not be reached. */
    private static final int ERROR_NETWORK = -1;

    private static final Gson gson = new Gson();
    private static final ExecutorService requests = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "gateway-request");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, IGatewayNotify> observers = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> notifyClasses = new ConcurrentHashMap<>();
    private static volatile JsonObject session = new JsonObject();

    private ZegoGatewaySDKWrapper() {
    }

    public static String serverUrl() {
        return System.getProperty(URL_PROPERTY, "http://127.0.0.1:18080");
    }

    /** Names the member and room that the following requests speak for. */
    public static void setSession(long uid, String roomId) {
        JsonObject value = new JsonObject();
        value.addProperty("uid", uid);
        value.addProperty("room_id", roomId);
        session = value;
    }

    public static void clearSession() {
        session = new JsonObject();
    }

    public static <T> void request(String path, Object body, Class<T> resultClass, ZegoGatewayCallback<T> callback) {
        JsonObject envelope = new JsonObject();
        envelope.add("session", session);
        envelope.add("data", body == null ? JsonNull.INSTANCE : gson.toJsonTree(body));
        requests.execute(() -> {
            int code;
            String message;
            T result = null;
            try {
                JsonObject reply = post(path, envelope);
                code = reply.get("code").getAsInt();
                message = reply.has("message") ? reply.get("message").getAsString() : "";
                if (code == 0) {
                    result = parse(reply.get("data"), resultClass);
                }
            } catch (Exception e) {
                Logger.w(TAG, "request " + path + " failed: " + e);
                code = ERROR_NETWORK;
                message = String.valueOf(e.getMessage());
            }
            int finalCode = code;
            String finalMessage = message;
            T finalResult = result;
            runOnMain(() -> {
                if (callback == null) {
                    return;
                }
                if (finalCode == 0) {
                    callback.onSuccess(finalResult);
                } else {
                    callback.onError(finalCode, finalMessage);
                }
            });
        });
    }

    public static void request(String path, Object body, ZegoGatewayCallback<String> callback) {
        request(path, body, String.class, callback);
    }

    public static void request(String path, ZegoGatewayCallback<String> callback) {
        request(path, null, String.class, callback);
    }

    public static <T> void request(String path, Class<T> resultClass, ZegoGatewayCallback<T> callback) {
        request(path, null, resultClass, callback);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Map<String, Object> createRequestParams(String key, Object value) {
        return builder().put(key, value).build();
    }

    public static void addGatewayObserver(String pathPrefix, IGatewayNotify observer) {
        observers.put(pathPrefix, observer);
    }

    public static void removeGatewayObserver(String pathPrefix) {
        observers.remove(pathPrefix);
    }

    public static void addNotifyClass(String path, Class<?> notifyClass) {
        notifyClasses.put(path, notifyClass);
    }

    /**
     * Hands one push to the observers of its path on the main thread. A path with no registered
     * class, or no observer, is dropped.
     */
    public static void dispatchNotify(String path, JsonElement data) {
        runOnMain(() -> {
            Class<?> notifyClass = notifyClasses.get(path);
            if (notifyClass == null) {
                Logger.w(TAG, "no class for push " + path);
                return;
            }
            Object payload = gson.fromJson(data == null ? new JsonObject() : data, notifyClass);
            for (Map.Entry<String, IGatewayNotify> entry : observers.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    entry.getValue().onNotify(path, payload);
                }
            }
        });
    }

    /**
     * Sends one envelope and returns the reply, on the calling thread.
     */
    public static JsonObject post(String path, JsonObject envelope) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(envelope.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                return JsonParser.parseString(buffer.toString("UTF-8")).getAsJsonObject();
            }
        } finally {
            connection.disconnect();
        }
    }

    public static JsonObject currentSession() {
        return session;
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(JsonElement data, Class<T> resultClass) {
        if (resultClass == String.class) {
            if (data == null || data.isJsonNull()) {
                return (T) "";
            }
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return gson.fromJson(data, resultClass);
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Builds a request body of keys and values. */
    public static final class Builder {
        private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        public Builder put(String key, Object value) {
            // A JSONArray goes out as the JSON array it holds, not as the object wrapping it.
            params.put(key, value instanceof JSONArray ? JsonParser.parseString(value.toString()) : value);
            return this;
        }

        public Map<String, Object> build() {
            return params;
        }
    }
}
