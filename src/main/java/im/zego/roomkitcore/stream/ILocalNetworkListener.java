/*
 * Reports, by stream ID, whether a local stream's network quality is weak.
 */
package im.zego.roomkitcore.stream;

public interface ILocalNetworkListener {
    void onQualityChange(String streamId, boolean weak);
}
