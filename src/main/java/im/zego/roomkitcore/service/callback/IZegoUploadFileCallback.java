package im.zego.roomkitcore.service.callback;

import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState;

/**
 * An upload's progress: its task ID, its state, the percentage, and when it is over the new file's
 * document ID as info.
 */
public interface IZegoUploadFileCallback {
    void onUploadFile(int errorCode, int uploadID, ZegoSuperBoardUploadFileState state, float percent, Object info);
}
