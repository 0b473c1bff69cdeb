/*
 * Public integer fields that in-room screens read directly, with no getters or checks.
 */
package im.zego.roomkitcore.gateway.meeting.api;

/**
 * The part of the room config the in-room screens read.
 */
public class ZegoUIOSSConfig {
    public int hostControlOthersCameraNew;
    public int defaultRoomMode;
    public int enableOperateUniqueWhiteBoard;
    public int maxSharingWhiteboardsCount;
    public int showIMTranslate;
    public int allowOnstageWithoutConfirm;
    public int allowUseCamera;
    public int allowUseMic;
    public int hostControlOthersMic;
    public int maxSharedFilesCount;
    /**
     * This is the only long field, so a size limit beyond the int range still fits.
     */
    public long maxFileSize;
    public int roomType;
    public int enableLockOrUnlockMeeting;
    public int showOpenFileCount;
    public int enableScreenShareWatermark;
}
