package im.zego.roomkit.clouddisk

import im.zego.roomkit.R
import im.zego.roomkit.utils.ZegoError
import im.zego.roomkitcore.service.callback.IZegoCacheFileCallback
import im.zego.roomkitcore.service.callback.IZegoUploadFileCallback
import im.zego.superboard.enumType.ZegoSuperBoardCacheFileState
import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState

import java.io.File

/**
 * The uploads and caching tasks started from the cloud disk, with their progress, kept while the
 * view comes and goes. The view's refresh notify hears whether the list must be fetched again (an
 * upload is in the disk now) or only redrawn.
 */
object FileUploadCacheCenter {
    interface IFileListRefreshNotify {
        fun notifyRefreshNeedsRerequest(shouldRerequest: Boolean)
        fun notifyShowWarningToast(stringResID: Int)
    }

    class UploadFileInfo(val uploadID: Int, val uploadFilePath: String) {
        var percent = 0f
        var isUploading = true
        val name: String get() = File(uploadFilePath).name
    }

    class CacheFileInfo(val name: String) {
        var percent = 0f
        var isFailed = false
    }

    /** The uploads not yet in the disk, by upload ID, oldest first. */
    val uploadFiles = LinkedHashMap<Int, UploadFileInfo>()
    /** The documents being cached, or whose caching failed, by document ID. */
    val cacheFiles = HashMap<String, CacheFileInfo>()
    private var refreshNotify: IFileListRefreshNotify? = null

    fun setIFileListRefreshNotify(notify: IFileListRefreshNotify?) {
        refreshNotify = notify
    }

    fun registerUploadEvent(uploadFilePath: String, uploadID: Int) {
        uploadFiles[uploadID] = UploadFileInfo(uploadID, uploadFilePath)
    }

    /** Once the upload is in the disk its entry goes and the list is fetched again; a failure stays listed. */
    val uploadCallback = IZegoUploadFileCallback { errorCode, uploadID, state, percent, _ ->
        val info = uploadFiles[uploadID] ?: return@IZegoUploadFileCallback
        if (errorCode != 0) {
            info.isUploading = false
            refreshNotify?.notifyShowWarningToast(ZegoError.getErrorStringID(errorCode, R.string.roomkit_file_upload_failed))
            refreshNotify?.notifyRefreshNeedsRerequest(false)
        } else if (state == ZegoSuperBoardUploadFileState.Convert) {
            uploadFiles.remove(uploadID)
            refreshNotify?.notifyRefreshNeedsRerequest(true)
        } else {
            info.percent = percent
        }
    }

    fun reportUploadCancel(uploadID: Int) {
        uploadFiles.remove(uploadID)
    }

    fun removeUploadItem(uploadID: Int) {
        uploadFiles.remove(uploadID)
    }

    fun registerCacheEvent(docsFileId: String, name: String) {
        cacheFiles[docsFileId] = CacheFileInfo(name)
    }

    /** A cached document's entry goes; a failed one stays, marked, and is told. */
    val cacheCallback = IZegoCacheFileCallback { errorCode, docsFileId, state, percent ->
        val info = cacheFiles[docsFileId] ?: return@IZegoCacheFileCallback
        if (errorCode != 0) {
            info.isFailed = true
            refreshNotify?.notifyShowWarningToast(ZegoError.getErrorStringID(errorCode, R.string.roomkit_file_cache_fail))
        } else if (state == ZegoSuperBoardCacheFileState.Cached) {
            cacheFiles.remove(docsFileId)
        } else {
            info.percent = percent
        }
        refreshNotify?.notifyRefreshNeedsRerequest(false)
    }

    fun reportCacheCancel(docsFileId: String) {
        cacheFiles.remove(docsFileId)
    }
}
