package im.zego.roomkitcore.clouddisk;

/**
 * The three cloud disks: the room's shared files, the member's own files and the company's files.
 */
public enum ZegoCloudDiskType {
    PERSONAL_DISK(1),
    COMPANY_DISK(2),
    ROOM_DISK(3);

    private final int value;

    ZegoCloudDiskType(int value) {
        this.value = value;
    }

    /** The number the server knows the disk by. */
    public int value() {
        return value;
    }
}
