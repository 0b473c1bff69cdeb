/*
 * Gets a request's outcome; ZegoGatewaySDKWrapper.request calls onSuccess for code 0, otherwise
 * onError, on the main thread.
 */
package im.zego.roomkitcore.gateway;

public interface ZegoGatewayCallback<T> {
    void onSuccess(T data);

    void onError(int errorCode, String errorMessage);
}
