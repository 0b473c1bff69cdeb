/*
 * Receives a login request's result as an error code plus login data of type T.
 */
package im.zego.gologin.protocol.callback;

public interface ILoginCallback<T> {
    void onLogin(int errorCode, T loginInfo);
}
