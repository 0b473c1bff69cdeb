/*
 * Reports a file operation's outcome as a single error code.
 */
package im.zego.roomkitcore.service.callback;

public interface IZegoFileOperationCallback {
    void onFileOperation(int errorCode);
}
