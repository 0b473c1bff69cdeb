/*
 * Receives an asynchronous POST's reply: return code, message and decoded data of type T.
 */
package im.zego.gologin.protocol.callback;

public interface IAsyncPostCallback<T> {
    void onResponse(int retcode, String retmsg, T data);
}
