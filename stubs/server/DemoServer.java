/*
 * Stand-in for the demo's own backend, which can't be had here: it gives SDK tokens for a signed
 * request, and creates, lists, looks up and deletes scheduled rooms, kept in memory. Each room's
 * creator is its host. Not the real server.
 */
package server;

import im.zego.roomkitdemo.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps scheduled rooms in a concurrent map, keyed by IDs counted up from 100000001, and the
 * tokens it hands out in a concurrent set; RoomServer reads both through room and isIssuedToken.
 * install empties the room map and then registers the five handlers under every path in
 * Config.ENV_PATHS. Each handler parses the JSON body and answers with a ret object holding a code
 * and a message, with data added on success. Room JSON is built for each caller, so user_role
 * depends on the uid that asks.
 */
public final class DemoServer {
    /** Room roles as the app reads user_role. */
    static final int ROLE_ATTENDEE = 1;
    static final int ROLE_HOST = 2;
    static final int ROLE_ASSISTANT = 3;

    static final int ERROR_SIGN = 1001;
    static final int ERROR_SECRET_ID = 1002;
    static final int ERROR_NO_ROOM = 2001;
    static final int ERROR_NOT_HOST = 2002;

    /** A scheduled room: its creator is its host; assistants and attendees are named at creation. */
    public static final class Room {
        public final String roomId;
        public final long creatorId;
        public final int roomType;
        private final int productId;
        private final long beginTimestamp;
        /** In minutes. */
        private final int duration;
        private final int maxAttendeeCount;
        final String subject;
        final JSONObject settings;
        final Set<Long> assistants = ConcurrentHashMap.newKeySet();
        final Set<Long> attendees = ConcurrentHashMap.newKeySet();

        Room(String roomId, JSONObject request) throws JSONException {
            this.roomId = roomId;
            JSONObject host = request.optJSONObject("host");
            creatorId = host != null ? host.getLong("uid") : request.getLong("uid");
            roomType = request.getInt("room_type");
            productId = request.getInt("pid");
            beginTimestamp = request.getLong("begin_timestamp");
            duration = request.getInt("duration");
            maxAttendeeCount = request.optInt("max_attendee_count");
            subject = request.optString("subject");
            settings = request.optJSONObject("settings") != null ? request.getJSONObject("settings") : new JSONObject();
            addUids(request.optJSONArray("assistants"), assistants);
            addUids(request.optJSONArray("attendees"), attendees);
        }

        /** The creator is the host, the named assistants are co-hosts, everyone else attends. */
        private int roleOf(long uid) {
            if (uid == creatorId) return ROLE_HOST;
            return assistants.contains(uid) ? ROLE_ASSISTANT : ROLE_ATTENDEE;
        }

        boolean concerns(long uid) {
            return uid == creatorId || assistants.contains(uid) || attendees.contains(uid);
        }

        JSONObject toJson(long uid) throws JSONException {
            return new JSONObject().put("room_id", roomId).put("status", 1)
                    .put("begin_timestamp", beginTimestamp).put("duration", duration).put("pid", productId)
                    .put("subject", subject).put("user_role", roleOf(uid)).put("room_type", roomType)
                    .put("max_attendee_count", maxAttendeeCount).put("settings", settings);
        }

        private static void addUids(JSONArray users, Set<Long> into) throws JSONException {
            for (int i = 0; users != null && i < users.length(); i++) {
                into.add(users.getJSONObject(i).getLong("uid"));
            }
        }
    }

    private static final Map<String, Room> ROOMS = new ConcurrentHashMap<>();
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final AtomicLong NEXT_ROOM_ID = new AtomicLong(100000001);

    private DemoServer() {
    }

    /** The room created here under that ID, or null: the room server's view of scheduled rooms. */
    public static Room room(String roomId) {
        return roomId == null ? null : ROOMS.get(roomId);
    }

    /** Whether this backend issued the token. */
    public static boolean isIssuedToken(String sdkToken) {
        return sdkToken != null && TOKENS.contains(sdkToken);
    }

    /** Adds the demo backend's routes, under each environment's path, to a fresh store of rooms. */
    public static void install(StubServer server) {
        ROOMS.clear();
        for (String env : Config.ENV_PATHS) {
            server.route(env + "/demo/get_sdk_token", DemoServer::sdkToken);
            server.route(env + "/demo/get_room_info", DemoServer::roomInfo);
            server.route(env + "/demo/list_room", DemoServer::listRoom);
            server.route(env + "/demo/create_room", DemoServer::createRoom);
            server.route(env + "/demo/delete_room", DemoServer::deleteRoom);
        }
    }

    /** sign = upper-case hex MD5 of the secret sign's first 32 characters, device ID, "3", "1" and the timestamp. */
    static String sdkToken(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        String secretId = System.getProperty(Config.SECRET_ID_PROPERTY, Config.DEFAULT_SECRET_ID);
        if (!secretId.equals(request.optString("secret_id"))) return error(ERROR_SECRET_ID, "unknown secret_id");
        String secretSign = System.getProperty(Config.SECRET_SIGN_PROPERTY, Config.DEFAULT_SECRET_SIGN);
        String deviceId = request.getString("device_id");
        String signed = secretSign.substring(0, 32) + deviceId + 3 + 1 + request.getLong("timestamp");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        if (!HexFormat.of().withUpperCase().formatHex(md5).equals(request.optString("sign"))) {
            return error(ERROR_SIGN, "sign error");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.add(token);
        return ok(new JSONObject().put("sdk_token", token));
    }

    static String roomInfo(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        Room room = ROOMS.get(request.getString("room_id"));
        if (room == null) return error(ERROR_NO_ROOM, "room not found");
        return ok(room.toJson(request.getLong("uid")));
    }

    /** The rooms the user hosts, assists or attends that begin within [begin_timestamp, end_timestamp], by start. */
    static String listRoom(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        long uid = request.getLong("uid");
        long begin = request.getLong("begin_timestamp");
        long end = request.getLong("end_timestamp");
        List<Room> found = new ArrayList<>();
        for (Room room : ROOMS.values()) {
            if (room.concerns(uid) && room.beginTimestamp >= begin && room.beginTimestamp <= end) found.add(room);
        }
        found.sort((a, b) -> Long.compare(a.beginTimestamp, b.beginTimestamp));
        JSONArray list = new JSONArray();
        for (Room room : found) list.put(room.toJson(uid));
        return ok(new JSONObject().put("count", found.size()).put("room_list", list));
    }

    static String createRoom(String body) throws JSONException {
        String roomId = String.valueOf(NEXT_ROOM_ID.getAndIncrement());
        Room room = new Room(roomId, new JSONObject(body));
        ROOMS.put(roomId, room);
        return ok(new JSONObject().put("room_id", roomId));
    }

    /** Only the room's host may delete it. */
    static String deleteRoom(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        Room room = ROOMS.get(request.getString("room_id"));
        if (room == null) return error(ERROR_NO_ROOM, "room not found");
        if (room.creatorId != request.getLong("uid")) return error(ERROR_NOT_HOST, "only the host deletes a room");
        ROOMS.remove(room.roomId);
        return ok(new JSONObject());
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("ret", new JSONObject().put("code", 0).put("message", "success"))
                .put("data", data).toString();
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("ret", new JSONObject().put("code", code).put("message", message)).toString();
    }
}
