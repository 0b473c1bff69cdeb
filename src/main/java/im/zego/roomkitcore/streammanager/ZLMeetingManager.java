package im.zego.roomkitcore.streammanager;

import android.app.Application;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.meeting.api.AttendConferenceSetting;
import im.zego.roomkitcore.gateway.meeting.api.ZegoOSSConfig;
import im.zego.roomkitcore.params.GlobalParams;
import im.zego.roomkitcore.roomapi.RoomGateway;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.ZegoRoomService;
import im.zego.roomkitcore.service.ZegoRoomSettings;
import im.zego.roomkitcore.service.member.ZegoMemberModel;
import im.zego.roomkitcore.sessionsync.SessionSyncModule;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.entity.ZegoUser;

/**
 * Joins and leaves rooms. A first join waits for login; it then attends the room on the server,
 * builds the running room from the reply, starts the room's session, the engine (logged into the
 * room as the member) and the streams, and calls back. A reconnect attends again at once and
 * carries the old room's state over. It is also the room controller that quits and ends rooms.
 */
public class ZLMeetingManager {
    private static final String TAG = "ZLMeetingManager";

    private ZLRunningRoom runningRoom;
    private String tag;
    private boolean loggedIn;
    private Runnable pendingJoin;

    public interface IZLJoinMeetingCallback {
        void onJoinMeeting(int errorCode, ZLRunningRoom runningRoom);
    }

    public interface IZLLeaveMeetingCallback {
        void onLeaveMeeting(int errorCode);
    }

    public interface IZLEndMeetingCallback {
        void onEndMeeting(int errorCode);
    }

    public ZLRunningRoom getRunningRoom() {
        return runningRoom;
    }

    /** Starts a new join: any room still held is left behind with its shares, and the join waits for login. */
    public void prepareJoin(String tag) {
        Logger.i(TAG, "prepareJoin, tag:" + tag);
        this.tag = tag;
        clearRoom();
        ZegoRoomKitCoreManager.shareService.shareModelMap.clear();
        loggedIn = false;
        pendingJoin = null;
    }

    public void login(Long secretId, String sdkToken, int productId) {
        Logger.i(TAG, "login, secretId:" + secretId + ", productId:" + productId + ", tag:" + tag);
        loggedIn = true;
        Runnable join = pendingJoin;
        pendingJoin = null;
        if (join != null) {
            join.run();
        }
    }

    public void joinMeeting(boolean reconnect, AttendConferenceSetting setting, IZLJoinMeetingCallback callback) {
        Runnable attend = () -> RoomGateway.attendConference(setting, new ZegoGatewayCallback<ZegoOSSConfig>() {
            @Override
            public void onSuccess(ZegoOSSConfig ossConfig) {
                ZLRunningRoom oldRoom = runningRoom;
                ZLRunningRoom room = new ZLRunningRoom(ossConfig) {
                };
                if (reconnect && oldRoom != null) {
                    room.copyStateFrom(oldRoom);
                }
                runningRoom = room;
                room.startRoomSession();
                startStreams(room, setting);
                if (!reconnect) {
                    // The join settings become the member's own state, which the pull after the join sends.
                    ZegoRoomSettings settings = ZegoRoomService.getRoomSettings();
                    room.getSelfMember().setMicEnable(settings.isMicrophoneOnWhenJoiningRoom());
                    room.getSelfMember().setCameraEnable(settings.isCameraOnWhenJoiningRoom());
                }
                callback.onJoinMeeting(0, room);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger.w(TAG, "attend failed:" + errorCode + ", " + errorMessage);
                callback.onJoinMeeting(errorCode, null);
            }
        });
        if (reconnect || loggedIn) {
            attend.run();
        } else {
            pendingJoin = attend;
        }
    }

    private void startStreams(ZLRunningRoom room, AttendConferenceSetting setting) {
        StreamManager streamManager = ZLSDK.getStreamManager();
        streamManager.unInit();
        ZegoExpressEngine.destroyEngine(null);
        ZegoExpressEngine.createEngine(setting.getPid(), (Application) GlobalParams.context.getApplicationContext(), null);
        streamManager.init(room);
        ZegoExpressEngine.getEngine().loginRoom(room.getRoomId(), new ZegoUser(String.valueOf(setting.getUserID()), setting.getUserName()));
    }

    /**
     * Stops the running room's session, streams and engine. The room object stays until the next
     * join replaces it, for the answers to its last requests.
     */
    public void clearRoom() {
        if (runningRoom == null) {
            return;
        }
        runningRoom.stopRoomSession();
        ZLSDK.getStreamManager().unInit();
        ZegoExpressEngine.destroyEngine(null);
    }

    public void onDisconnected() {
        if (runningRoom != null) {
            runningRoom.onDisconnected();
        }
    }

    /** The member this app is in the running room, or null before a join. */
    public ZegoMemberModel getSelf() {
        return runningRoom == null ? null : runningRoom.getSelfMember();
    }

    /** The room server's time. */
    public long getTimestamp() {
        return SessionSyncModule.now();
    }

    public void leaveRoom(IZLLeaveMeetingCallback callback) {
        RoomGateway.quitRoom(new ZegoGatewayCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onLeaveMeeting(0);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onLeaveMeeting(errorCode);
            }
        });
    }

    public void endRoom(String roomId, IZLEndMeetingCallback callback) {
        RoomGateway.endRoom(roomId, new ZegoGatewayCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onEndMeeting(0);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onEndMeeting(errorCode);
            }
        });
    }

    /** After an end request: no further join waits for login. */
    public void reset() {
        pendingJoin = null;
    }
}
