package im.zego.roomkit.service;

import im.zego.roomkitcore.service.ZegoRoomKitError;

/**
 * The result of an init, a join or a log upload, on the main thread.
 */
public interface IZegoRoomKitCallback {
    void onResult(ZegoRoomKitError error);
}
