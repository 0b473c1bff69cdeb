/*
 * Room events: Minimize, Restore, the room ending, and a member kicked out or leaving.
 */
package im.zego.roomkitcore.service;

public enum ZegoRoomEvent {
    Minimize,
    Restore,
    ENDED,
    MEMBER_KICKED_OUT,
    MEMBER_LEFT
}
