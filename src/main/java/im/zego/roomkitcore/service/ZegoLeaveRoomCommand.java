/*
 * Wraps one leave type as a command; its field stays public and mutable.
 */
package im.zego.roomkitcore.service;

public class ZegoLeaveRoomCommand {
    public ZegoLeaveRoomType type;

    public ZegoLeaveRoomCommand(ZegoLeaveRoomType type) {
        this.type = type;
    }
}
