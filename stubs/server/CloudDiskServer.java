/*
 * Stand-in for the room server's cloud disks (not available here): the personal disk of each
 * member, the company's disk and each room's disk, as folders and files in memory, through the
 * /cloud_disk/* paths the room core calls. Requests are {"session": {"uid", "room_id"}, "data": body};
 * replies {"code", "message", "data"}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CloudDiskServer {
    static final int PERSONAL_DISK = 1;
    static final int COMPANY_DISK = 2;
    static final int ROOM_DISK = 3;
    /** The file type of a folder, and the status of a file whose document is ready. */
    static final int FOLDER = 1;
    static final int TRANS_SUC = 2;
    static final int NOT_EXIST = 10001;

    /** Per disk ("type/owner"), its entries by file ID. */
    private static final Map<String, Map<String, JsonObject>> disks = new HashMap<>();
    private static long lastTimestamp;

    private CloudDiskServer() {
    }

    static void install(StubServer server) {
        disks.clear();
        server.route("/cloud_disk/list_folder", body -> handle(body, (session, data) -> {
            Map<String, JsonObject> disk = disk(data.get("cloud_disk_type").getAsInt(), session, null);
            String folderId = data.get("folder_id").getAsString();
            List<JsonObject> entries = new ArrayList<>();
            for (JsonObject entry : disk.values()) {
                if (entry.get("parent_id").getAsString().equals(folderId)) {
                    entries.add(entry);
                }
            }
            Comparator<JsonObject> byTime = Comparator.comparingLong(entry -> entry.get("timestamp").getAsLong());
            entries.sort("descend".equals(data.get("order").getAsString()) ? byTime.reversed() : byTime);
            int pageSize = data.get("page_size").getAsInt();
            int from = Math.min(entries.size(), (data.get("page").getAsInt() - 1) * pageSize);
            JsonArray page = new JsonArray();
            entries.subList(from, Math.min(entries.size(), from + pageSize)).forEach(page::add);
            JsonObject reply = new JsonObject();
            reply.add("file_list", page);
            return reply;
        }));
        server.route("/cloud_disk/bind_file", body -> handle(body, (session, data) -> {
            String owner = data.get("cloud_disk_type").getAsInt() == PERSONAL_DISK ? data.get("uid").getAsString() : null;
            return add(disk(data.get("cloud_disk_type").getAsInt(), session, owner), data.get("parent_id").getAsString(),
                    data.get("file_name").getAsString(), data.get("file_type").getAsInt(), data.get("docs_file_id").getAsString(),
                    data.get("file_size").getAsLong(), data.get("is_ppt_animation").getAsBoolean());
        }));
        server.route("/cloud_disk/delete", body -> handle(body, (session, data) -> {
            int type = data.get("cloud_disk_type").getAsInt();
            Map<String, JsonObject> disk = disk(type, session, type == ROOM_DISK ? data.get("room_id").getAsString() : null);
            for (JsonElement id : data.getAsJsonArray("file_id_list")) {
                if (!disk.containsKey(id.getAsString())) {
                    return null;
                }
            }
            for (JsonElement id : data.getAsJsonArray("file_id_list")) {
                remove(disk, id.getAsString());
            }
            return new JsonObject();
        }));
    }

    /**
     * Puts an entry into a disk: owner is the member's uid for a personal disk, the room's ID for a
     * room disk and ignored for the company's; parentId "" is the root. Returns the new file ID.
     */
    public static synchronized String addFile(int diskType, String owner, String parentId, String name, int fileType, String docsFileId) {
        return add(diskOf(diskType, owner), parentId, name, fileType, docsFileId, 1024, false).get("file_id").getAsString();
    }

    private interface Handler {
        JsonElement handle(JsonObject session, JsonObject data);
    }

    /** Runs the handler on the request; a null result means an unknown file. */
    private static synchronized String handle(String body, Handler handler) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonElement result = handler.handle(request.getAsJsonObject("session"), request.getAsJsonObject("data"));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", result == null ? NOT_EXIST : 0);
        reply.addProperty("message", result == null ? "no such file" : "");
        reply.add("data", result);
        return reply.toString();
    }

    /** The disk a request names: by default the session's member's or room's. */
    private static Map<String, JsonObject> disk(int type, JsonObject session, String owner) {
        if (owner == null) {
            owner = session.get(type == ROOM_DISK ? "room_id" : "uid").getAsString();
        }
        return diskOf(type, owner);
    }

    private static Map<String, JsonObject> diskOf(int type, String owner) {
        return disks.computeIfAbsent(type + "/" + (type == COMPANY_DISK ? "" : owner), key -> new HashMap<>());
    }

    private static JsonObject add(Map<String, JsonObject> disk, String parentId, String name, int fileType, String docsFileId,
                                  long size, boolean pptAnimation) {
        JsonObject entry = new JsonObject();
        entry.addProperty("file_id", UUID.randomUUID().toString());
        entry.addProperty("parent_id", parentId);
        entry.addProperty("file_name", name);
        entry.addProperty("file_type", fileType);
        entry.addProperty("file_size", size);
        entry.addProperty("docs_file_id", docsFileId);
        entry.addProperty("is_ppt_animation", pptAnimation);
        entry.addProperty("status", TRANS_SUC);
        entry.addProperty("timestamp", ++lastTimestamp);
        disk.put(entry.get("file_id").getAsString(), entry);
        return entry;
    }

    /** Removes the entry and, for a folder, everything in it. */
    private static void remove(Map<String, JsonObject> disk, String fileId) {
        disk.remove(fileId);
        for (JsonObject entry : new ArrayList<>(disk.values())) {
            if (entry.get("parent_id").getAsString().equals(fileId)) {
                remove(disk, entry.get("file_id").getAsString());
            }
        }
    }
}
