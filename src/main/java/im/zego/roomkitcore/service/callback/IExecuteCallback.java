/*
 * Generic result callback: data on success, an error code on failure.
 */
package im.zego.roomkitcore.service.callback;

public interface IExecuteCallback<T> {
    void onSuccess(T data);

    void onFailed(int errorCode);
}
