/*
 * Pairs each kind of status change with its number; value() gives the number to send, and the
 * lookup turns a received number back into a kind.
 */
package im.zego.roomkitcore.service;

/**
 * The kinds of room status change, as /room/set_room_info and /room/notify_room_status carry them
 * in "type".
 */
public enum ZegoRoomStatusChangedType {
    AllUpdate(0),
    RoomBegin(1),
    AllCameraState(2),
    AllMicState(3),
    AllowChat(4),
    LockState(5),
    RoomMode(6),
    AllowRaiseHand(7),
    AllowTurnOnCamera(8),
    AllowTurnOnMic(9),
    Unknown(-1);

    private final int value;

    ZegoRoomStatusChangedType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ZegoRoomStatusChangedType getZegoRoomStatusChangedType(int value) {
        for (ZegoRoomStatusChangedType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Reached when no constant matches, so 10 or 42 both become Unknown; -1 already matches
        // Unknown inside the loop.
        return Unknown;
    }
}
