/*
 * Join parameters with public fields and no checks; role defaults to attendee, and toString leaves
 * out tag and sdkToken, so it never prints the token.
 */
package im.zego.roomkitcore.service;

public class ZegoJoinRoomConfig {
    public String tag;
    public int productID;
    public String roomID;
    public long userID;
    public String userName;
    public ZegoRoomKitRole role = ZegoRoomKitRole.Attendee;
    public String sdkToken;

    @Override
    public String toString() {
        return "roomID:" + roomID + ", userID:" + userID + ", userName:" + userName + ", role:" + role + ", productID:" + productID;
    }
}
