package im.zego.roomkit.clouddisk

import im.zego.roomkitcore.clouddisk.SharedFileInfo
import im.zego.roomkitcore.clouddisk.ZegoFileType

import java.io.File

/**
 * One row of the cloud disk list: a cloud file or folder, or an upload not yet in the disk.
 */
class DisplayFileInfo private constructor(
    val cloudFileInfo: SharedFileInfo?,
    val uploadFileInfo: FileUploadCacheCenter.UploadFileInfo?
) {
    constructor(cloudFileInfo: SharedFileInfo) : this(cloudFileInfo, null)
    constructor(uploadFileInfo: FileUploadCacheCenter.UploadFileInfo) : this(null, uploadFileInfo)

    val name: String get() = cloudFileInfo?.fileInfo?.name ?: uploadFileInfo!!.name
    val cloudFileID: String get() = cloudFileInfo?.fileInfo?.id ?: ""
    val docsFileID: String get() = cloudFileInfo?.docsFileId ?: ""
    val itemType: ZegoFileType get() = cloudFileInfo?.fileInfo?.type ?: ZegoFileType.UNKNOWN
    val isCloudFolder: Boolean get() = itemType == ZegoFileType.FOLDER
    val isCloudItem: Boolean get() = cloudFileInfo != null && !isCloudFolder
    val isUploadItem: Boolean get() = uploadFileInfo != null
    val isUploadFail: Boolean get() = uploadFileInfo?.isUploading == false
    /** A failed upload can be tried again while its local file is still there. */
    val isUploadRepeatableWhenFail: Boolean get() = uploadFileInfo != null && File(uploadFileInfo.uploadFilePath).isFile
    val uploadID: Int get() = uploadFileInfo?.uploadID ?: 0
}
