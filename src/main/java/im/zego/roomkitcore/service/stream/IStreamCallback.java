/*
 * Reports that a member began publishing a stream of the given type.
 */
package im.zego.roomkitcore.service.stream;

public interface IStreamCallback {
    void onPublishStream(String userID, String userName, ZegoStreamType streamType);
}
