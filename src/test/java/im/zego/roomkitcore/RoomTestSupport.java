/*
 * Shared helpers for the room tests. They start the local HTTP server once per JVM and initialise
 * the core with the Robolectric application. They build join configs, fetch and cache an SDK
 * token, and join, pull and leave through the shared room service. Peer plays another member that
 * talks to the server directly through the gateway's post method and polls /room/notify for its
 * pushes. await and settle idle the Robolectric main looper while waiting, so callbacks posted to
 * the main thread run on the test thread.
 */
package im.zego.roomkitcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import im.zego.roomkitcore.gateway.ZegoGatewaySDKWrapper;
import im.zego.roomkitcore.service.ZegoInitConfig;
import im.zego.roomkitcore.service.ZegoJoinRoomConfig;
import im.zego.roomkitcore.service.ZegoLeaveRoomCommand;
import im.zego.roomkitcore.service.ZegoLeaveRoomType;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.ZegoRoomKitRole;
import im.zego.roomkitcore.service.ZegoRoomService;
import im.zego.roomkitcore.service.ZegoUserService;
import im.zego.roomkitdemo.Config;
import im.zego.zegoexpress.ZegoExpressEngine;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in, joins rooms through the room service, and plays other members over HTTP. */
public final class RoomTestSupport {
    /**
     * Started on the first setUp and kept for the rest of the JVM, so every test talks to the same
     * server.
     */
    private static StubServer server;
    /**
     * Cached after the first successful fetch, so only one token request is made per JVM.
     */
    private static String token;
    static final ZegoRoomService rooms = ZegoRoomKitCoreManager.roomService;
    static final ZegoUserService users = ZegoRoomKitCoreManager.userService;
    /**
     * Counts setUp calls across tests, keeping each room name distinct within a run.
     */
    private static int roomCount;

    private RoomTestSupport() {
    }

    /** Starts the stand-in once, hands the core the app with camera and mic granted, and names a fresh room. */
    public static String setUp() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ZegoInitConfig config = new ZegoInitConfig();
        config.setSecretID(7);
        // The core is initialised again in every setUp, with the application whose permissions
        // were just granted.
        ZegoRoomKitCoreManager.init(app, config);
        // The counter plus nanoTime keeps names unique within a run and across runs against the
        // same server, for example room3t123456789.
        return "room" + (++roomCount) + "t" + System.nanoTime();
    }

    /** Leaves whatever room the core is in. */
    static void tearDown() {
        // Leaves only when the service is running, so a test whose join failed or that already
        // left does no extra leave.
        if (rooms.isRunning()) {
            AtomicInteger left = new AtomicInteger();
            // Any result, success or error, counts as done; tearDown only needs the leave to have
            // finished.
            rooms.leaveRoom(new ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE), error -> left.incrementAndGet());
            await(() -> left.get() == 1);
        }
    }

    public static void await(BooleanSupplier condition) {
        // Eight-second deadline. fail throws an AssertionError, ending the loop with a timeout
        // message.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling the main looper runs callbacks posted to the main thread, which is how
            // service results reach the test's lists. The 5 ms sleep gives background threads time
            // to progress.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for checks that nothing (more) happens. */
    static void settle() {
        // Always runs for the full 300 ms and checks no condition, so anything delivered within
        // the window is seen by the caller's next assertion.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static ZegoJoinRoomConfig config(String roomId, long uid, ZegoRoomKitRole role) {
        ZegoJoinRoomConfig config = new ZegoJoinRoomConfig();
        config.roomID = roomId;
        config.userID = uid;
        config.userName = "user" + uid;
        config.role = role;
        config.productID = 1;
        // Every config shares the one cached token.
        config.sdkToken = token();
        return config;
    }

    /** An SDK token from the demo backend, asked for as the app asks: signed with the app's secret sign. */
    public static String token() {
        if (token != null) {
            return token;
        }
        try {
            String deviceId = "test-device";
            long timestamp = System.currentTimeMillis();
            // The signed text is the first 32 characters of the secret sign, then the device id,
            // then the digits 3 and 1, then the timestamp. With device test-device and timestamp
            // 1000, the tail is test-device311000. substring throws if the sign is shorter than 32
            // characters.
            String signed = System.getProperty(Config.SECRET_SIGN_PROPERTY, Config.DEFAULT_SECRET_SIGN).substring(0, 32)
                    + deviceId + 3 + 1 + timestamp;
            // The MD5 digest is sent as uppercase hex under sign, along with the same device id
            // and timestamp, so the backend can recompute it.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
            JsonObject request = json("sign", HexFormat.of().withUpperCase().formatHex(md5), "device_id", deviceId,
                    "secret_id", System.getProperty(Config.SECRET_ID_PROPERTY, Config.DEFAULT_SECRET_ID), "timestamp", timestamp);
            // The request goes to the first entry of Config.ENV_PATHS, and the token is read from
            // data.sdk_token in the reply.
            token = ZegoGatewaySDKWrapper.post(Config.ENV_PATHS[0] + "/demo/get_sdk_token", request)
                    .getAsJsonObject("data").get("sdk_token").getAsString();
        } catch (Exception e) {
            // Any failure, including a reply without data or sdk_token, fails the test at once.
            throw new AssertionError(e);
        }
        return token;
    }

    /** Joins through the room service and returns the code it reports. */
    static int join(String roomId, long uid, ZegoRoomKitRole role) {
        List<Integer> codes = new ArrayList<>();
        // Only the code is kept; the config passed with it is ignored.
        rooms.joinRoom(config(roomId, uid, role), (code, ossConfig) -> codes.add(code));
        await(() -> !codes.isEmpty());
        return codes.get(0);
    }

    /** Pulls the room's data through the room service. */
    public static void pull() {
        // 0 means pending, 1 success and 2 failure, so await ends on either outcome and the
        // assertion then rejects a failure.
        AtomicInteger done = new AtomicInteger();
        rooms.pullAllData(new im.zego.roomkitcore.service.callback.IExecuteCallback() {
            @Override
            public void onSuccess(Object data) {
                done.set(1);
            }

            @Override
            public void onFailed(int errorCode) {
                done.set(2);
            }
        });
        await(() -> done.get() != 0);
        assertEquals(1, done.get());
    }

    /** What the app's engine stand-in was told, read from its fields. */
    @SuppressWarnings("unchecked")
    public static <T> Map<Object, T> engineState(String field) {
        try {
            // Reads a private field of the engine class by reflection. The cast is unchecked, so a
            // field of another type fails only when a caller uses its entries.
            Field declared = ZegoExpressEngine.class.getDeclaredField(field);
            declared.setAccessible(true);
            return (Map<Object, T>) declared.get(ZegoExpressEngine.getEngine());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Another member of the room, speaking to the server stand-in directly as another app would. */
    public static final class Peer {
        final long uid;
        final String roomId;
        /**
         * Pushes already fetched from the server but not yet asked for by awaitPush, kept in
         * arrival order.
         */
        final List<JsonObject> pushes = new ArrayList<>();

        /** Attends the room in the role. */
        public Peer(String roomId, long uid, int role) throws Exception {
            this.roomId = roomId;
            this.uid = uid;
            // The nick_name peer plus uid is what the service later reports as this member's user
            // name. The constructor fails the test unless the server replies with code 0.
            assertEquals(0, post("/room/attend", json("room_id", roomId, "uid", uid, "nick_name", "peer" + uid, "role", role,
                    "sdk_token", token(), "avatar", "", "icon", "", "custom_data1", 0, "custom_data2", 0)).get("code").getAsInt());
        }

        public JsonObject post(String path, JsonObject data) throws Exception {
            // Every request carries a session with this peer's uid and room id. A null data
            // argument is sent as an empty object.
            JsonObject envelope = new JsonObject();
            JsonObject session = new JsonObject();
            session.addProperty("uid", uid);
            session.addProperty("room_id", roomId);
            envelope.add("session", session);
            envelope.add("data", data == null ? new JsonObject() : data);
            return ZegoGatewaySDKWrapper.post(path, envelope);
        }

        /** Calls a path with keys and values and checks that the server accepted it. */
        public void call(String path, Object... keysAndValues) throws Exception {
            assertEquals(0, post(path, json(keysAndValues)).get("code").getAsInt());
        }

        /** Reads pushes until one on the path comes, and returns its data. */
        JsonObject awaitPush(String path) throws Exception {
            // Matches buffered pushes first. The matched push is removed, so a second call on the
            // same path returns the next such push, as the two delta checks in RoomServiceTest
            // need. Returning straight after remove keeps the for-each from going on over the
            // changed list.
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end) {
                for (JsonObject push : pushes) {
                    if (push.get("path").getAsString().equals(path)) {
                        pushes.remove(push);
                        return push.getAsJsonObject("data");
                    }
                }
                // Polls the server back to back without sleeping. Pushes on other paths are kept
                // for later calls, and a nonzero reply code stops polling and fails with the
                // buffered pushes listed.
                JsonObject reply = post("/room/notify", null);
                if (reply.get("code").getAsInt() != 0) {
                    break;
                }
                for (JsonElement push : reply.getAsJsonObject("data").getAsJsonArray("pushes")) {
                    pushes.add(push.getAsJsonObject());
                }
            }
            throw new AssertionError("no push " + path + " in " + pushes);
        }
    }

    /** A JSON object of keys and values, given in turn. */
    public static JsonObject json(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        // Reads pairs in turn, so an odd count throws ArrayIndexOutOfBoundsException. JsonElement
        // values are added as they are, and anything else goes through Gson, so new long[0]
        // becomes an empty array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value
                    : new com.google.gson.Gson().toJsonTree(value));
        }
        return object;
    }

    /** Runs a call that reports through IExecuteCallback and returns its result: the data, or the error code. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static Object result(java.util.function.Consumer<im.zego.roomkitcore.service.callback.IExecuteCallback> call) {
        // A null success payload is stored as the empty string and a failure as its Integer code,
        // so callers can compare with either. Only the first result is returned.
        List<Object> results = new ArrayList<>();
        call.accept(new im.zego.roomkitcore.service.callback.IExecuteCallback() {
            @Override
            public void onSuccess(Object data) {
                results.add(data == null ? "" : data);
            }

            @Override
            public void onFailed(int errorCode) {
                results.add(errorCode);
            }
        });
        await(() -> !results.isEmpty());
        return results.get(0);
    }
}
