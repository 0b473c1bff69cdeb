/*
 * Plain public fields with no checks; toString joins all four, and a null string field prints as
 * null.
 */
package im.zego.roomkitcore.message;

/**
 * One chat message of the room.
 */
public class ZegoMessageInfo {
    public String userID;
    public String userName;
    public String content;
    public long timestamp;

    @Override
    public String toString() {
        return "userID:" + userID + ", userName:" + userName + ", content:" + content + ", timestamp:" + timestamp;
    }
}
