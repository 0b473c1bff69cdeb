/*
 * Receives a general request's result as an error code plus reply data of type T.
 */
package im.zego.gologin.protocol.callback;

public interface ICommonCallback<T> {
    void onCommon(int errorCode, T commonInfo);
}
