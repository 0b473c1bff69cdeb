package im.zego.roomkitcore.service;

/**
 * Room types as the room server numbers them: 1 one to one, 2 normal, 5 large room.
 */
public enum ZegoRoomType {
    ZegoRoomTypeOne2One(1),
    NORMAL(2),
    ZegoRoomTypeLargeRoom(5);

    private final int value;

    ZegoRoomType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ZegoRoomType getZegoRoomType(int value) {
        for (ZegoRoomType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NORMAL;
    }
}
