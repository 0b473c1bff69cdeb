/*
 * A member reduced to an ID and a name, both plain strings that may be null.
 */
package im.zego.roomkitcore.service;

public class ZegoRoomMember {
    public String memberID;
    public String memberName;
}
