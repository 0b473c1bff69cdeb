package im.zego.roomkitcore.clouddisk;

/**
 * The kinds of entry in a cloud disk: folders and the file types the server knows.
 */
public enum ZegoFileType {
    UNKNOWN(0),
    FOLDER(1),
    PPT(2),
    DYNAMIC_PPT(3),
    DOC(4),
    ELS(5),
    PDF(6),
    IMG(7),
    TXT(8),
    AUDIO(9),
    VIDEO(10);

    private final int value;

    ZegoFileType(int value) {
        this.value = value;
    }

    /** The number the server knows the type by. */
    public int value() {
        return value;
    }

    /** The type of a server number; UNKNOWN for a number it does not know. */
    public static ZegoFileType fromValue(int value) {
        for (ZegoFileType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
