/*
 * Answers whether a file is cached, with an error code first.
 */
package im.zego.roomkitcore.service.callback;

public interface IZegoQueryFileCachedCallback {
    void onQueryFileCached(int errorCode, boolean cached);
}
