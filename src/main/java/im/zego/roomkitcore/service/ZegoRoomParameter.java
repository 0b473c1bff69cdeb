/*
 * Room parameters: a stream encryption key, a begin timestamp and a duration, all unchecked.
 */
package im.zego.roomkitcore.service;

public class ZegoRoomParameter {
    public String streamEncryptKey;
    public long beginTimestamp;
    public int duration;
}
