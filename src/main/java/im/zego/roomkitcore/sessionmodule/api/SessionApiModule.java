package im.zego.roomkitcore.sessionmodule.api;

import im.zego.roomkitcore.gateway.ZegoGatewaySDKWrapper;
import im.zego.roomkitcore.gateway.meeting.api.AttendConferenceSetting;
import im.zego.roomkitcore.params.GlobalParams;

/**
 * While a room session runs, the requests speak for the joined member in the joined room.
 */
public final class SessionApiModule {
    private SessionApiModule() {
    }

    public static void initialize() {
        AttendConferenceSetting setting = GlobalParams.attendConferenceSetting;
        ZegoGatewaySDKWrapper.setSession(setting.getUserID(), setting.getRoomID());
    }

    public static void release() {
        ZegoGatewaySDKWrapper.clearSession();
    }
}
