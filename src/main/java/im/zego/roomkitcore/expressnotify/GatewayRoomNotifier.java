package im.zego.roomkitcore.expressnotify;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.ZegoGatewaySDKWrapper;
import im.zego.roomkitcore.gateway.room.IGatewayExpressRoomNotify;
import im.zego.roomkitcore.gateway.room.notify.NotifyDisconnect;
import im.zego.roomkitcore.gateway.room.notify.NotifyKickOut;
import im.zego.roomkitcore.gateway.room.notify.NotifyReceiveSEI;

import java.util.ArrayList;

/**
 * Hands the room's connection events (the "/express/" pushes: disconnect, temp_broken, reconnect,
 * kickout) and the SEI received on streams to its listeners. Listeners stay registered across
 * sessions; events arrive only between initialize and release.
 */
public final class GatewayRoomNotifier {
    private static final String TAG = "GatewayRoomNotifier";
    private static final String PREFIX = "/express/";
    private static final ArrayList<IGatewayExpressRoomNotify> listeners = new ArrayList<>();

    private GatewayRoomNotifier() {
    }

    public static void initialize() {
        ZegoGatewaySDKWrapper.addNotifyClass("/express/disconnect", NotifyDisconnect.class);
        ZegoGatewaySDKWrapper.addNotifyClass("/express/temp_broken", NotifyDisconnect.class);
        ZegoGatewaySDKWrapper.addNotifyClass("/express/reconnect", NotifyDisconnect.class);
        ZegoGatewaySDKWrapper.addNotifyClass("/express/kickout", NotifyKickOut.class);
        ZegoGatewaySDKWrapper.addGatewayObserver(PREFIX, GatewayRoomNotifier::dispatch);
    }

    public static void release() {
        ZegoGatewaySDKWrapper.removeGatewayObserver(PREFIX);
    }

    public static void addListener(IGatewayExpressRoomNotify listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(IGatewayExpressRoomNotify listener) {
        listeners.remove(listener);
    }

    /** SEI data received on a played stream. */
    public static void notifyReceiveSEI(String streamID, String seiData) {
        NotifyReceiveSEI notify = new NotifyReceiveSEI(streamID, seiData);
        for (IGatewayExpressRoomNotify listener : new ArrayList<>(listeners)) {
            listener.notifyReceiveSEI(notify);
        }
    }

    /** Notes in the room's log that the main stream started. */
    public static void reportMainStreamStart(ZegoGatewayCallback<String> callback) {
        Logger.i(TAG, "main stream started");
    }

    public static void reportMainStreamStop(ZegoGatewayCallback<String> callback) {
        Logger.i(TAG, "main stream stopped");
    }

    private static void dispatch(String api, Object payload) {
        // A copy is walked: a listener may leave the room, and so unregister, while it is told.
        for (IGatewayExpressRoomNotify listener : new ArrayList<>(listeners)) {
            switch (api) {
                case "/express/disconnect":
                    listener.notifyDisconnect((NotifyDisconnect) payload);
                    break;
                case "/express/temp_broken":
                    listener.notifyTempBroken((NotifyDisconnect) payload);
                    break;
                case "/express/reconnect":
                    listener.notifyReconnect((NotifyDisconnect) payload);
                    break;
                case "/express/kickout":
                    listener.notifyKickOut((NotifyKickOut) payload);
                    break;
                default:
                    Logger.e(TAG, "unhandled " + api);
            }
        }
    }
}
