/*
 * Kinds of stream a video view can be set to, ending with unknownStream.
 */
package im.zego.roomkitcore.service.stream;

public enum ZegoStreamType {
    mainStreamVideo,
    auxStreamVideo,
    mediaStreamVideo,
    recordStreamVideo,
    virtualCameraVideo,
    thirdUrlVideo,
    unknownStream
}
