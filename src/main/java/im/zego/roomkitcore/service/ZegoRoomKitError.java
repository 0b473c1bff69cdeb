package im.zego.roomkitcore.service;

/**
 * The results a join or leave reports. The room server answers a refused join with the same
 * codes.
 */
public enum ZegoRoomKitError {
    SUCCESS(0),
    NETWORK_ERROR(-1),
    NOT_EXIST(10001),
    TOKEN_ERROR(10002),
    ASSSITANT_FULL(10003),
    MEMBER_FULL(10004),
    ENCRYPT_KEY_ERROR(10005);

    private final int value;

    ZegoRoomKitError(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The error for a code, or null for a code that names none of them.
     */
    public static ZegoRoomKitError getErrorMap(int code) {
        for (ZegoRoomKitError error : values()) {
            if (error.value == code) {
                return error;
            }
        }
        return null;
    }
}
