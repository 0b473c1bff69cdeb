/*
 * Reports the error code that came back from sending a custom message.
 */
package im.zego.roomkitcore.service.callback;

public interface IZegoSendCustomMessageCallBack {
    void senCustomMessageResponse(int errorCode);
}
