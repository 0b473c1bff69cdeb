package im.zego.roomkitcore.filetransfer;

import im.zego.roomkitcore.clouddisk.IFileUploadHolderListener;
import im.zego.superboard.ZegoSuperBoardManager;
import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState;
import im.zego.roomkitcore.service.callback.IZegoFileOperationCallback;
import im.zego.roomkitcore.service.callback.IZegoUploadFileCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Uploads local files as documents through the whiteboard SDK. The upload's task ID is its
 * sequence number there; its callback hears each step, the last one (Convert) with the document's
 * file ID as info, and the holder hears when it is over.
 */
public class FileUploader {
    private IFileUploadHolderListener listener;
    private final Set<Integer> running = new HashSet<>();

    public void setListener(IFileUploadHolderListener listener) {
        this.listener = listener;
    }

    public int upload(String filePath, String parentFolderId, int cloudDiskType, IZegoUploadFileCallback callback) {
        int[] taskId = new int[1];
        taskId[0] = ZegoSuperBoardManager.getInstance().uploadFile(filePath, (state, errorCode, percent, fileID) -> {
            boolean over = errorCode != 0 || state == ZegoSuperBoardUploadFileState.Convert;
            if (over) {
                running.remove(taskId[0]);
            }
            callback.onUploadFile(errorCode, taskId[0], state, percent, fileID);
            if (over && listener != null) {
                listener.onFileUploadComplete(cloudDiskType, errorCode, fileID, null);
            }
        });
        if (taskId[0] != 0) {
            running.add(taskId[0]);
        }
        return taskId[0];
    }

    public void cancelUpload(int taskId, IZegoFileOperationCallback callback) {
        running.remove(taskId);
        ZegoSuperBoardManager.getInstance().cancelUploadFile(taskId, callback::onFileOperation);
    }

    /** Stops every upload still running. */
    public void release() {
        for (int taskId : running) {
            ZegoSuperBoardManager.getInstance().cancelUploadFile(taskId, null);
        }
        running.clear();
    }
}
