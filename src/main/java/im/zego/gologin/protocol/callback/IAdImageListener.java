/*
 * Receives the ad image request's result as an error code plus data of type T.
 */
package im.zego.gologin.protocol.callback;

public interface IAdImageListener<T> {
    void onAdImageInfoLoaded(int errorCode, T adImageInfo);
}
