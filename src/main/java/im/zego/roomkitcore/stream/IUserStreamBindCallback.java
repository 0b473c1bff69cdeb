/*
 * Signals, with no data, that binding users to streams has finished.
 */
package im.zego.roomkitcore.stream;

public interface IUserStreamBindCallback {
    void onUserStreamBindComplete();
}
