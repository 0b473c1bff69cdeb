package im.zego.roomkitcore.service;

/**
 * Member roles as the room server numbers them: 1 attendee, 2 host, 3 assistant host.
 */
public enum ZegoRoomKitRole {
    Attendee(1),
    Host(2),
    AssistantHost(3);

    private final int value;

    ZegoRoomKitRole(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ZegoRoomKitRole getZegoRoomKitRole(int value) {
        for (ZegoRoomKitRole role : values()) {
            if (role.value == value) {
                return role;
            }
        }
        return Attendee;
    }
}
