/*
 * Reports whether creating a file worked, as one error code.
 */
package im.zego.roomkitcore.service.callback;

public interface IZegoCreateFileCallback {
    void onCreateFile(int errorCode);
}
