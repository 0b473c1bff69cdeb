/*
 * Two ways out of a room, LEAVE and END, carried by a leave command.
 */
package im.zego.roomkitcore.service;

public enum ZegoLeaveRoomType {
    LEAVE,
    END
}
