/*
 * Reports a join's error code together with a UI config object.
 */
package im.zego.roomkitcore.service.callback;

import im.zego.roomkitcore.gateway.meeting.api.ZegoUIOSSConfig;

public interface IZegoCoreJoinRoomCallback {
    void onJoinRoom(int errorCode, ZegoUIOSSConfig config);
}
