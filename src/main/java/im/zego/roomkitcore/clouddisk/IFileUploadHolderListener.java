package im.zego.roomkitcore.clouddisk;

import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.files.api.FolderOrFileInfo;

/**
 * The owner of a file uploader: told when an upload's file info is known and when an upload is over.
 */
public interface IFileUploadHolderListener {
    void onFileUploadComplete(int cloudDiskType, int error, String createFileDocsFileId, FolderOrFileInfo folderOrFileInfo);

    void onQueryFileInfoSucc(int cloudDiskType, int flag, String bizId, String docsFileId, String createFileDocsFileId,
                             ZegoFileType type, long localCacheFileSize, ZegoGatewayCallback<FolderOrFileInfo> listener);
}
