/*
 * Stand-in for the room server (not available here): rooms and their members in memory, every
 * /room/* path the room core calls, and each change pushed to the members of the room, the one
 * who made it included, through the long-polled /room/notify path.
 * Requests are {"session": {"uid", "room_id"}, "data": body}; replies {"code", "message", "data"}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static server.DemoServer.ROLE_ASSISTANT;
import static server.DemoServer.ROLE_ATTENDEE;
import static server.DemoServer.ROLE_HOST;

/**
 * Admits a member through attend only with a token that DemoServer issued, and only to a room
 * DemoServer scheduled, a room already open, or any room when the caller joins as host. Every
 * other path except notify goes through member, which finds the room and the caller under this
 * server's lock and turns a Refused into its code. Each member has a queue that push fills and
 * poll drains, waiting up to a second for the first item. Members who leave or whose room ends
 * move to goneMembers, so their last pushes can still be read, and poll drops them once their
 * queue is empty.
 */
public final class RoomServer {
    static final int NOT_EXIST = 10001;
    static final int TOKEN_ERROR = 10002;
    static final int ASSISTANT_FULL = 10003;
    static final int NOT_ALLOWED = 10006;
    static final int LOCKED = 10007;

    /** Status types of /room/notify_user_status, as the core numbers them. */
    static final int ROLE_CHANGE = 1;
    static final int CAMERA = 2;
    static final int MIC = 3;
    static final int WAITING = 4;
    static final int SHARE = 5;
    static final int DRAW = 6;
    static final int ONSTAGE = 7;
    static final int RAISE_HAND = 8;
    static final int CHAT = 9;
    static final int CUSTOM_DATA = 11;

    private static final String[] ROOM_FLAGS = {"status", "camera", "mic", "allow_turn_on_camera", "allow_turn_on_mic",
            "allow_chat", "locked", "room_mode", "allow_raise_hand"};

    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** Short links the server knows, short URL to long URL. */
    private static final Map<String, String> shortUrls = new ConcurrentHashMap<>();

    private static final class Member {
        final long uid;
        final JsonObject info = new JsonObject();
        final LinkedBlockingQueue<JsonObject> pushes = new LinkedBlockingQueue<>();
        boolean gone;

        Member(long uid) {
            this.uid = uid;
        }

        int flag(String key) {
            return info.has(key) ? info.get(key).getAsInt() : 0;
        }

        int role() {
            return flag("role");
        }

        boolean canControl() {
            return role() == ROLE_HOST || role() == ROLE_ASSISTANT;
        }
    }

    private static final class Room {
        final String id;
        final long createTime = System.currentTimeMillis();
        final JsonObject status = new JsonObject();
        final Map<Long, Member> members = new LinkedHashMap<>();
        final Map<String, Integer> streams = new LinkedHashMap<>();
        long hostId;
        String hostName = "";

        Room(String id) {
            this.id = id;
            status.addProperty("status", 1);
            status.addProperty("allow_turn_on_camera", 2);
            status.addProperty("allow_turn_on_mic", 2);
            status.addProperty("allow_chat", 2);
            status.addProperty("locked", 1);
            status.addProperty("room_mode", 1);
            status.addProperty("allow_raise_hand", 2);
        }

        List<Member> present() {
            List<Member> list = new ArrayList<>();
            for (Member member : members.values()) {
                if (!member.gone) {
                    list.add(member);
                }
            }
            return list;
        }
    }

    /** A refusal with its code. */
    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Handler {
        JsonElement handle(Room room, Member actor, JsonObject data) throws Refused;
    }

    static void install(StubServer server) {
        new RoomServer().routes(server);
    }

    /** Lets the server expand the short URL to the long one. */
    public static void addShortUrl(String shortUrl, String longUrl) {
        shortUrls.put(shortUrl, longUrl);
    }

    private void routes(StubServer server) {
        server.route("/room/attend", body -> {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            try {
                return reply(0, "", attend(request.getAsJsonObject("data")));
            } catch (Refused refused) {
                return reply(refused.code, refused.getMessage(), null);
            }
        });
        server.route("/room/notify", this::poll);
        member(server, "/room/get_room_info", (room, actor, data) -> room.status);
        member(server, "/room/get_attendee_list", (room, actor, data) -> {
            JsonObject list = new JsonObject();
            JsonArray attendees = new JsonArray();
            for (Member member : room.present()) {
                attendees.add(member.info);
            }
            list.add("attendee_list", attendees);
            list.addProperty("online_num", attendees.size());
            return list;
        });
        member(server, "/room/set_room_info", this::setRoomInfo);
        member(server, "/room/set_user_info", this::setUserInfo);
        member(server, "/room/get_search_list", (room, actor, data) -> {
            String name = data.get("name").getAsString();
            JsonArray users = new JsonArray();
            for (Member member : room.present()) {
                String nick = member.info.get("nick_name").getAsString();
                if (nick.contains(name) || String.valueOf(member.uid).equals(name)) {
                    JsonObject user = new JsonObject();
                    user.addProperty("uid", member.uid);
                    user.addProperty("nick_name", nick);
                    users.add(user);
                }
            }
            JsonObject result = new JsonObject();
            result.add("users", users);
            return result;
        });
        member(server, "/room/get_longurl", (room, actor, data) -> {
            String longUrl = shortUrls.get(data.get("shorturl").getAsString());
            if (longUrl == null) {
                throw new Refused(NOT_EXIST, "unknown short url");
            }
            JsonObject result = new JsonObject();
            result.addProperty("longurl", longUrl);
            return result;
        });
        member(server, "/room/kickout", (room, actor, data) -> {
            Member target = target(room, actor, data.get("target_uid").getAsLong(), true);
            JsonObject kick = new JsonObject();
            kick.addProperty("operator_uid", actor.uid);
            kick.addProperty("reason", 0);
            push(target, "/express/kickout", kick);
            leave(room, target);
            return null;
        });
        member(server, "/room/send_custom_message", (room, actor, data) -> {
            JsonObject message = new JsonObject();
            message.add("message", data.get("message"));
            JsonArray users = data.has("users") && data.get("users").isJsonArray() ? data.getAsJsonArray("users") : new JsonArray();
            for (Member member : room.present()) {
                if (users.size() == 0 || users.contains(new JsonPrimitive(member.uid))) {
                    push(member, "/room/custom_message", message);
                }
            }
            return null;
        });
        member(server, "/room/raise_hand", (room, actor, data) -> {
            if (room.status.get("allow_raise_hand").getAsInt() != 2) {
                throw new Refused(NOT_ALLOWED, "raising hands is off");
            }
            actor.info.addProperty("raise_hand", 2);
            actor.info.addProperty("onstage_timestamp", System.currentTimeMillis());
            userStatus(room, actor, RAISE_HAND, actor);
            return null;
        });
        member(server, "/room/put_hand_down", (room, actor, data) -> {
            Member target = target(room, actor, data.get("target_uid").getAsLong(), false);
            target.info.addProperty("raise_hand", 1);
            userStatus(room, actor, RAISE_HAND, target);
            return null;
        });
        member(server, "/room/enable_chat", (room, actor, data) -> chat(room, actor, data, 2));
        member(server, "/room/disable_chat", (room, actor, data) -> chat(room, actor, data, 1));
        member(server, "/room/onstage", (room, actor, data) -> {
            onstage(room, actor, actor, 2);
            return null;
        });
        member(server, "/room/ask_leave_stage", (room, actor, data) -> {
            Member target = target(room, actor, data.get("target_uid").getAsLong(), false);
            target.info.addProperty("camera", 1);
            target.info.addProperty("mic", 1);
            onstage(room, actor, target, 1);
            return null;
        });
        member(server, "/room/invite_onstage", (room, actor, data) -> {
            Member target = target(room, actor, data.get("target_uid").getAsLong(), true);
            JsonObject invite = new JsonObject();
            invite.addProperty("inviter_uid", actor.uid);
            invite.add("inviter_name", actor.info.get("nick_name"));
            invite.addProperty("invite_time", System.currentTimeMillis());
            invite.addProperty("expiry", 60);
            push(target, "/room/notify_onstage_invite", invite);
            return null;
        });
        member(server, "/room/response_onstage_invite", (room, actor, data) -> {
            Member inviter = room.members.get(data.get("inviter_uid").getAsLong());
            if (data.get("response").getAsInt() == 1) {
                actor.info.add("mic", data.get("mic"));
                actor.info.add("camera", data.get("camera"));
                onstage(room, actor, actor, 2);
            } else if (inviter != null && !inviter.gone) {
                JsonObject answer = new JsonObject();
                answer.addProperty("operator_id", actor.uid);
                answer.add("operator_name", actor.info.get("nick_name"));
                push(inviter, "/room/notify_onstage_respond", answer);
            }
            return null;
        });
        member(server, "/room/invite_open", (room, actor, data) -> {
            Member target = target(room, actor, data.get("target_uid").getAsLong(), true);
            JsonObject invite = new JsonObject();
            invite.addProperty("inviter_uid", actor.uid);
            invite.add("device_type", data.get("device_type"));
            push(target, "/room/notify_invite_open", invite);
            return null;
        });
        member(server, "/room/respond_invite", (room, actor, data) -> {
            Member inviter = room.members.get(data.get("inviter_uid").getAsLong());
            if (inviter == null || inviter.gone) {
                throw new Refused(NOT_EXIST, "no such member");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("operator_uid", actor.uid);
            answer.add("device_type", data.get("device_type"));
            answer.add("response", data.get("response"));
            push(inviter, "/room/notify_respond_invite", answer);
            return null;
        });
        member(server, "/room/set_assistant", (room, actor, data) -> {
            if (actor.role() != ROLE_HOST) {
                throw new Refused(NOT_ALLOWED, "only the host names assistants");
            }
            Member target = target(room, actor, Long.parseLong(data.get("assistant_id").getAsString()), true);
            boolean set = data.get("type").getAsInt() == 1;
            if (set) {
                for (Member member : room.present()) {
                    if (member.role() == ROLE_ASSISTANT && member != target) {
                        throw new Refused(ASSISTANT_FULL, "the room has an assistant");
                    }
                }
            }
            target.info.addProperty("role", set ? ROLE_ASSISTANT : ROLE_ATTENDEE);
            userStatus(room, actor, ROLE_CHANGE, target);
            return null;
        });
        member(server, "/room/update_stream", (room, actor, data) -> {
            String streamId = data.get("stream_id").getAsString();
            if (data.get("ops").getAsInt() == 3) {
                room.streams.remove(streamId);
            } else {
                room.streams.put(streamId, data.get("mode").getAsInt());
            }
            return null;
        });
        member(server, "/room/quit", (room, actor, data) -> {
            leave(room, actor);
            return null;
        });
        member(server, "/room/end", (room, actor, data) -> {
            if (actor.role() != ROLE_HOST) {
                throw new Refused(NOT_ALLOWED, "only the host ends the room");
            }
            JsonObject ended = new JsonObject();
            ended.addProperty("operator_uid", actor.uid);
            ended.addProperty("reason", 201);
            for (Member member : room.present()) {
                if (member != actor) {
                    push(member, "/express/kickout", ended);
                }
                member.gone = true;
                goneMembers.put(room.id + "/" + member.uid, member);
            }
            rooms.remove(room.id);
            return null;
        });
    }

    private static String reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply.toString();
    }

    /** A path that a member of a room calls: the session names the member and the room. */
    private void member(StubServer server, String path, Handler handler) {
        server.route(path, body -> {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            JsonObject session = request.getAsJsonObject("session");
            JsonObject data = request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
            synchronized (this) {
                Room room = session.has("room_id") ? rooms.get(session.get("room_id").getAsString()) : null;
                Member actor = room == null ? null : room.members.get(session.get("uid").getAsLong());
                if (actor == null || actor.gone) {
                    return reply(NOT_EXIST, "not in the room", null);
                }
                try {
                    return reply(0, "", handler.handle(room, actor, data));
                } catch (Refused refused) {
                    return reply(refused.code, refused.getMessage(), null);
                }
            }
        });
    }

    private synchronized JsonObject attend(JsonObject setting) throws Refused {
        if (!DemoServer.isIssuedToken(setting.get("sdk_token").getAsString())) {
            throw new Refused(TOKEN_ERROR, "unknown token");
        }
        String roomId = setting.get("room_id").getAsString();
        long uid = setting.get("uid").getAsLong();
        int role = setting.get("role").getAsInt();
        // A room is there once the demo backend scheduled it or its host opened it.
        if (role != ROLE_HOST && !rooms.containsKey(roomId) && DemoServer.room(roomId) == null) {
            throw new Refused(NOT_EXIST, "no such room");
        }
        Room room = rooms.computeIfAbsent(roomId, Room::new);
        Member member = room.members.get(uid);
        boolean rejoin = member != null && !member.gone;
        if (!rejoin && role != ROLE_HOST && room.status.get("locked").getAsInt() == 2) {
            throw new Refused(LOCKED, "the room is locked");
        }
        if (role == ROLE_ASSISTANT) {
            for (Member other : room.present()) {
                if (other.role() == ROLE_ASSISTANT && other.uid != uid) {
                    throw new Refused(ASSISTANT_FULL, "the room has an assistant");
                }
            }
        }
        if (!rejoin) {
            member = new Member(uid);
            room.members.put(uid, member);
            JsonObject info = member.info;
            info.addProperty("uid", uid);
            info.addProperty("role", role);
            info.addProperty("camera", 1);
            info.addProperty("mic", 1);
            info.addProperty("can_share", role == ROLE_ATTENDEE ? 1 : 2);
            info.addProperty("can_draw", role == ROLE_ATTENDEE ? 1 : 2);
            info.addProperty("allow_chat", 2);
            info.addProperty("raise_hand", 1);
            info.addProperty("wait", 1);
            info.addProperty("onstage_state", role == ROLE_ATTENDEE ? 1 : 2);
            info.addProperty("login_timestamp", System.currentTimeMillis());
        }
        JsonObject info = member.info;
        info.add("nick_name", setting.get("nick_name"));
        info.add("avatar", setting.get("avatar"));
        info.add("icon", setting.get("icon"));
        info.add("custom_data1", setting.get("custom_data1"));
        info.add("custom_data2", setting.get("custom_data2"));
        if (role == ROLE_HOST && room.hostId == 0) {
            room.hostId = uid;
            room.hostName = setting.get("nick_name").getAsString();
        }
        if (!rejoin) {
            JsonObject joined = info.deepCopy();
            joined.addProperty("delta", 1);
            JsonArray users = new JsonArray();
            users.add(joined);
            JsonObject list = new JsonObject();
            list.addProperty("online_num", room.present().size());
            list.add("users", users);
            for (Member other : room.present()) {
                if (other != member) {
                    push(other, "/room/notify_user_list_status", list);
                }
            }
        }

        JsonObject roomInfo = new JsonObject();
        roomInfo.addProperty("room_id", room.id);
        roomInfo.addProperty("subject", DemoServer.room(room.id) != null ? DemoServer.room(room.id).subject : room.id);
        roomInfo.addProperty("host_id", room.hostId);
        roomInfo.addProperty("host_nick_name", room.hostName);
        roomInfo.addProperty("create_time", room.createTime);
        DemoServer.Room scheduled = DemoServer.room(roomId);
        roomInfo.addProperty("room_type", scheduled != null ? scheduled.roomType : 2);
        roomInfo.addProperty("max_onstage_count", scheduled != null ? scheduled.settings.optInt("max_onstage_count", 6) : 6);
        roomInfo.add("room_status", room.status);
        JsonObject configs = new JsonObject();
        configs.addProperty("allow_use_camera", 2);
        configs.addProperty("allow_use_mic", 2);
        configs.addProperty("im_type", 1);
        configs.addProperty("default_room_mode", 2);
        // No max_shared_files_count: a server may leave it out, and the app then allows 2 open files.
        configs.addProperty("max_sharing_whiteboards_count", 3);
        JsonObject result = new JsonObject();
        result.add("app_info", new JsonObject());
        result.add("room", roomInfo);
        result.add("user", info);
        result.add("configs", configs);
        return result;
    }

    /** Waits up to a second for the member's pushes. */
    private String poll(String body) throws InterruptedException {
        JsonObject session = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("session");
        Member member;
        synchronized (this) {
            Room room = session.has("room_id") ? rooms.get(session.get("room_id").getAsString()) : null;
            member = room == null ? null : room.members.get(session.get("uid").getAsLong());
        }
        if (member == null && session.has("uid")) {
            member = goneMembers.get(session.get("room_id").getAsString() + "/" + session.get("uid").getAsLong());
        }
        if (member == null || (member.gone && member.pushes.isEmpty())) {
            if (member != null) {
                goneMembers.remove(session.get("room_id").getAsString() + "/" + member.uid);
            }
            return reply(NOT_EXIST, "not in the room", null);
        }
        JsonArray pushes = new JsonArray();
        JsonObject first = member.pushes.poll(1, TimeUnit.SECONDS);
        if (first != null) {
            pushes.add(first);
            JsonObject next;
            while ((next = member.pushes.poll()) != null) {
                pushes.add(next);
            }
        }
        JsonObject data = new JsonObject();
        data.add("pushes", pushes);
        data.addProperty("timestamp", System.currentTimeMillis());
        return reply(0, "", data);
    }

    /** Members taken out of a room that ended, kept until they have read their last pushes. */
    private final Map<String, Member> goneMembers = new ConcurrentHashMap<>();

    private JsonElement setRoomInfo(Room room, Member actor, JsonObject data) throws Refused {
        if (!actor.canControl()) {
            throw new Refused(NOT_ALLOWED, "only the host changes the room");
        }
        JsonObject notify = new JsonObject();
        notify.add("type", data.get("type"));
        notify.addProperty("operator_uid", actor.uid);
        for (String key : ROOM_FLAGS) {
            int value = data.has(key) ? data.get(key).getAsInt() : 0;
            notify.addProperty(key, value);
            if (value != 0 && !key.equals("camera") && !key.equals("mic")) {
                room.status.addProperty(key, value);
            }
        }
        for (Member member : room.present()) {
            push(member, "/room/notify_room_status", notify);
        }
        return null;
    }

    private JsonElement setUserInfo(Room room, Member actor, JsonObject data) throws Refused {
        int type = data.get("type").getAsInt();
        Member target = target(room, actor, data.get("target_uid").getAsLong(), false);
        if (type == CUSTOM_DATA) {
            target.info.add("custom_data1", data.get("custom_data1"));
            target.info.add("custom_data2", data.get("custom_data2"));
        }
        for (String key : new String[]{"camera", "mic", "wait", "can_share", "can_draw", "onstage_state"}) {
            int value = data.has(key) ? data.get(key).getAsInt() : 0;
            if (value != 0) {
                target.info.addProperty(key, value);
            }
        }
        userStatus(room, actor, type, target);
        return null;
    }

    private JsonElement chat(Room room, Member actor, JsonObject data, int allow) throws Refused {
        Member target = target(room, actor, data.get("target_uid").getAsLong(), true);
        target.info.addProperty("allow_chat", allow);
        userStatus(room, actor, CHAT, target);
        return null;
    }

    private void onstage(Room room, Member actor, Member target, int state) {
        target.info.addProperty("onstage_state", state);
        target.info.addProperty("raise_hand", 1);
        target.info.addProperty("onstage_timestamp", System.currentTimeMillis());
        userStatus(room, actor, ONSTAGE, target);
    }

    /**
     * The member a request acts on. Only the host or an assistant may act on another member; with
     * hostOnly, only they may act at all.
     */
    private Member target(Room room, Member actor, long uid, boolean hostOnly) throws Refused {
        Member target = room.members.get(uid);
        if (target == null || target.gone) {
            throw new Refused(NOT_EXIST, "no such member");
        }
        if ((hostOnly || target != actor) && !actor.canControl()) {
            throw new Refused(NOT_ALLOWED, "only the host does this");
        }
        return target;
    }

    private void userStatus(Room room, Member actor, int type, Member target) {
        JsonObject notify = new JsonObject();
        notify.addProperty("type", type);
        notify.addProperty("operator_uid", actor.uid);
        JsonArray users = new JsonArray();
        users.add(target.info.deepCopy());
        notify.add("users", users);
        for (Member member : room.present()) {
            push(member, "/room/notify_user_status", notify);
        }
    }

    private void leave(Room room, Member member) {
        member.gone = true;
        room.members.remove(member.uid);
        goneMembers.put(room.id + "/" + member.uid, member);
        JsonObject left = new JsonObject();
        left.addProperty("uid", String.valueOf(member.uid));
        left.addProperty("delta", -1);
        JsonArray users = new JsonArray();
        users.add(left);
        JsonObject list = new JsonObject();
        list.addProperty("online_num", room.present().size());
        list.add("users", users);
        for (Member other : room.present()) {
            push(other, "/room/notify_user_list_status", list);
        }
    }

    private static void push(Member member, String path, JsonObject data) {
        JsonObject push = new JsonObject();
        push.addProperty("path", path);
        push.add("data", data.deepCopy());
        member.pushes.add(push);
    }
}
