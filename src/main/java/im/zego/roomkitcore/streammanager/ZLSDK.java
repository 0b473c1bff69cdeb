package im.zego.roomkitcore.streammanager;

import com.google.gson.Gson;

import im.zego.roomkitcore.service.ZegoRoomService;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;

/**
 * The core's running parts: the meeting manager (which also controls the room), the stream
 * manager (which also controls the streams), the room settings and one Gson.
 */
public final class ZLSDK {
    public static final Gson gson = new Gson();

    private static final ZLSDK instance = new ZLSDK();
    private static final ZLMeetingManager meetingManager = new ZLMeetingManager();
    private static final StreamManager streamManager = new StreamManager();

    private ZLSDK() {
    }

    public static ZLSDK getInstance() {
        return instance;
    }

    /** The room joined last, or null. */
    public ZLRunningRoom getRunningRoom() {
        return meetingManager.getRunningRoom();
    }

    public static ZLMeetingManager getMeetingManager() {
        return meetingManager;
    }

    public static ZLMeetingManager getRoomController() {
        return meetingManager;
    }

    public static StreamManager getStreamManager() {
        return streamManager;
    }

    public static StreamManager getStreamController() {
        return streamManager;
    }

    public static ZLMeetingSettings getMeetingSettings() {
        return ZegoRoomService.getRoomSettings();
    }
}
