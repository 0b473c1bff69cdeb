/*
 * getZegoRoomState scans the constants for a match and falls back to NOT_BEGIN, so an unknown
 * number such as 0 or 4 reads as not begun.
 */
package im.zego.roomkitcore.service;

/**
 * Scheduled room states: 1 not begun, 2 begun, 3 ended.
 */
public enum ZegoRoomState {
    NOT_BEGIN(1),
    BEGIN(2),
    END(3);

    private final int value;

    ZegoRoomState(int value) {
        this.value = value;
    }

    public static ZegoRoomState getZegoRoomState(int value) {
        for (ZegoRoomState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return NOT_BEGIN;
    }
}
