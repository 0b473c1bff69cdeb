/*
 * Same shape as the local listener, here for the quality of remote streams.
 */
package im.zego.roomkitcore.stream;

public interface IRemoteNetworkListener {
    void onQualityChange(String streamId, boolean weak);
}
