/*
 * Receives a user info request's result as an error code plus user data of type T.
 */
package im.zego.gologin.protocol.callback;

public interface IUserCallback<T> {
    void onUserInfo(int errorCode, T userInfo);
}
