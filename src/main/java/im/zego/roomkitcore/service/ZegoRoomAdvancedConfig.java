/*
 * Room flags for host and attendee camera and microphone, chat and auto start; all start false.
 */
package im.zego.roomkitcore.service;

public class ZegoRoomAdvancedConfig {
    public boolean isHostCameraOn;
    public boolean isHostMicrophoneOn;
    public boolean isAttendeeCameraOn;
    public boolean isAttendeeMicrophoneOn;
    public boolean canChat;
    public boolean isAutoStart;
}
