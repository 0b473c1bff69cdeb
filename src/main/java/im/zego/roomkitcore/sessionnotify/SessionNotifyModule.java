package im.zego.roomkitcore.sessionnotify;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.gateway.ZegoGatewaySDKWrapper;
import im.zego.roomkitcore.sessionsync.SessionSyncModule;

/**
 * The push channel of a room session: a background thread asks /room/notify for the member's
 * pushes (the server holds the request until one comes or a second passes) and hands each to the
 * gateway's observers. A failed ask reports /express/temp_broken, the next good one
 * /express/reconnect; three failures in a row report /express/disconnect and end the channel. A
 * refusal (the member is no longer in the room) ends it quietly.
 */
public final class SessionNotifyModule {
    private static final String TAG = "SessionNotify";
    private static final int MAX_FAILURES = 3;
    private static Thread poller;

    private SessionNotifyModule() {
    }

    public static synchronized void initialize() {
        release();
        JsonObject envelope = new JsonObject();
        envelope.add("session", ZegoGatewaySDKWrapper.currentSession());
        Thread thread = new Thread(() -> poll(envelope), "gateway-notify");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    public static synchronized void release() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    private static boolean running() {
        return !Thread.currentThread().isInterrupted();
    }

    private static void poll(JsonObject envelope) {
        int failures = 0;
        while (running()) {
            JsonObject reply;
            try {
                reply = ZegoGatewaySDKWrapper.post("/room/notify", envelope);
            } catch (Exception e) {
                if (!running()) {
                    return;
                }
                failures++;
                Logger.w(TAG, "notify failed " + failures + ": " + e);
                if (failures >= MAX_FAILURES) {
                    ZegoGatewaySDKWrapper.dispatchNotify("/express/disconnect", null);
                    return;
                }
                if (failures == 1) {
                    ZegoGatewaySDKWrapper.dispatchNotify("/express/temp_broken", null);
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException interrupted) {
                    return;
                }
                continue;
            }
            if (!running()) {
                return;
            }
            if (failures > 0) {
                failures = 0;
                ZegoGatewaySDKWrapper.dispatchNotify("/express/reconnect", null);
            }
            if (reply.get("code").getAsInt() != 0) {
                Logger.i(TAG, "notify channel closed: " + reply);
                return;
            }
            JsonObject data = reply.getAsJsonObject("data");
            SessionSyncModule.onServerTime(data.get("timestamp").getAsLong());
            JsonArray pushes = data.getAsJsonArray("pushes");
            for (JsonElement push : pushes) {
                JsonObject item = push.getAsJsonObject();
                ZegoGatewaySDKWrapper.dispatchNotify(item.get("path").getAsString(), item.get("data"));
            }
        }
    }
}
