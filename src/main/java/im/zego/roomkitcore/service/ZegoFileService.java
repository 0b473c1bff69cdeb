package im.zego.roomkitcore.service;

import im.zego.roomkit.utils.FileUtils;
import im.zego.roomkitcore.clouddisk.SharedFileInfo;
import im.zego.roomkitcore.clouddisk.SharedFileManager;
import im.zego.roomkitcore.clouddisk.ZegoCloudDiskType;
import im.zego.roomkitcore.service.callback.IZegoCacheFileCallback;
import im.zego.roomkitcore.service.callback.IZegoFileOperationCallback;
import im.zego.roomkitcore.service.callback.IZegoQueryFileCachedCallback;
import im.zego.roomkitcore.service.callback.IZegoQueryFileListCallback;
import im.zego.roomkitcore.service.callback.IZegoUploadFileCallback;
import im.zego.roomkitcore.service.member.ZegoCreateFileInfo;
import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud disks as the member browses them: the disk shown and the folder open in it (a path
 * from the root), its listing, uploads into the personal disk, caching and deleting, all through
 * the shared file manager.
 */
public class ZegoFileService {
    private final SharedFileManager manager = SharedFileManager.getInstance();
    private ZegoCloudDiskType cloudDiskType = ZegoCloudDiskType.ROOM_DISK;
    /** The folder IDs from the root's child down to the open folder; empty at the root. */
    private final List<String> folderPath = new ArrayList<>();

    ZegoFileService() {
        manager.initManager();
    }

    /** Shows the disk's root folder. */
    public void switchToCloudDisk(ZegoCloudDiskType type, IZegoFileOperationCallback callback) {
        cloudDiskType = type;
        folderPath.clear();
        if (callback != null) {
            callback.onFileOperation(0);
        }
    }

    public ZegoCloudDiskType getCloudDiskType() {
        return cloudDiskType;
    }

    /** Opens a folder of the current one, or goes back up to one on the path ("" is the root). */
    public void switchFolder(String folderId) {
        int index = folderPath.indexOf(folderId);
        if (folderId.isEmpty()) {
            folderPath.clear();
        } else if (index >= 0) {
            folderPath.subList(index + 1, folderPath.size()).clear();
        } else {
            folderPath.add(folderId);
        }
    }

    public String getCurrentFolderID() {
        return folderPath.isEmpty() ? "" : folderPath.get(folderPath.size() - 1);
    }

    public String getParentFolderID() {
        return folderPath.size() < 2 ? "" : folderPath.get(folderPath.size() - 2);
    }

    public String getFolderName(ZegoCloudDiskType type, String folderId) {
        return manager.getFolderName(type.value(), folderId);
    }

    public void setRootFolderName(ZegoCloudDiskType type, String name) {
        manager.setFolderName(type.value(), name);
    }

    /** The open folder's entries as last listed. */
    public List<SharedFileInfo> getFileListInCurrentFolder() {
        return manager.getSharedFiles(cloudDiskType.value(), getCurrentFolderID());
    }

    public void queryFileListInCurrentFolder(IZegoQueryFileListCallback callback) {
        manager.queryFileList("", cloudDiskType.value(), getCurrentFolderID(), callback);
    }

    /**
     * Uploads a local file and, once it is a document, puts it into the personal disk's root; the
     * callback's last step (Convert) comes after that, with the bind's error code.
     */
    public int uploadFile(String filePath, IZegoUploadFileCallback callback) {
        File file = new File(filePath);
        return manager.uploadFile(filePath, "", ZegoCloudDiskType.PERSONAL_DISK.value(), (errorCode, uploadID, state, percent, info) -> {
            if (errorCode != 0 || state != ZegoSuperBoardUploadFileState.Convert) {
                callback.onUploadFile(errorCode, uploadID, state, percent, info);
                return;
            }
            ZegoCreateFileInfo createFileInfo = new ZegoCreateFileInfo();
            createFileInfo.docsID = (String) info;
            createFileInfo.fileName = file.getName();
            createFileInfo.fileType = FileUtils.getFileType(file.getName());
            createFileInfo.fileSize = file.length();
            manager.createFile(createFileInfo, error -> callback.onUploadFile(error, uploadID, state, percent, info));
        });
    }

    public void cancelUploadFile(int uploadID, IZegoFileOperationCallback callback) {
        manager.cancelUpload(uploadID, callback);
    }

    public void deleteFileList(List<SharedFileInfo> fileList, IZegoFileOperationCallback callback) {
        manager.deleteFileList(cloudDiskType.value(), fileList, callback);
    }

    public void cacheFile(SharedFileInfo fileInfo, IZegoCacheFileCallback callback) {
        manager.cacheFile(fileInfo, callback);
    }

    /** Stops caching the document and drops what was cached. */
    public void cancelCacheFile(String docsFileId, IZegoFileOperationCallback callback) {
        manager.deleteCachedFile(docsFileId, callback);
    }

    public void queryCacheExist(String docsFileId, IZegoQueryFileCachedCallback callback) {
        manager.queryFileCached(docsFileId, callback);
    }
}
