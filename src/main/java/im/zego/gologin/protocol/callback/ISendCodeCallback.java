/*
 * Receives a send-code request's result as an error code plus data of type T.
 */
package im.zego.gologin.protocol.callback;

public interface ISendCodeCallback<T> {
    void onSendCode(int errorCode, T sendCodeInfo);
}
