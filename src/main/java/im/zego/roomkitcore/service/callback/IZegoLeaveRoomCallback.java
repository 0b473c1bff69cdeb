/*
 * Reports a leave as an error constant rather than a raw code.
 */
package im.zego.roomkitcore.service.callback;

import im.zego.roomkitcore.service.ZegoRoomKitError;

public interface IZegoLeaveRoomCallback {
    void onLeaveRoom(ZegoRoomKitError error);
}
