/*
 * Plain holder of a room's details with public fields and no checks; until filled in, object
 * fields stay null and numbers stay zero.
 */
package im.zego.roomkitcore.service;

public class ZegoRoomDetailInfo {
    public String roomID;
    public String subject;
    public ZegoRoomMember host;
    public int productID;
    public ZegoRoomAdvancedConfig config;
    public long scheduleBeginTimestamp;
    public int scheduleDuration;
    public int maxOnStageCount;
    public boolean hasCreatedShareModel;
    public ZegoRoomState state;
    public ZegoRoomKitRole role;
    public ZegoRoomType type;
    public int maxAttendeeCount;
}
