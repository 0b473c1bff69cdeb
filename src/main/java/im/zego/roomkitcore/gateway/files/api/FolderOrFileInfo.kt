package im.zego.roomkitcore.gateway.files.api

import im.zego.roomkitcore.clouddisk.SharedFileInfo
import im.zego.roomkitcore.clouddisk.ZegoFileType

/**
 * A cloud disk entry as the server keeps it. A file's status tells whether its document is ready.
 */
data class FolderOrFileInfo(
    val file_id: String = "",
    val file_name: String = "",
    val file_type: Int = 0,
    val file_size: Long = 0,
    val docs_file_id: String = "",
    val is_ppt_animation: Boolean = false,
    val status: Int = 0
) {
    companion object {
        /** The document was converted and can be opened. */
        const val TRANS_SUC_TYPE = 2
    }

    fun toSharedFileInfo(): SharedFileInfo = SharedFileInfo(
        docs_file_id,
        SharedFileInfo.FileInfo(file_id, ZegoFileType.fromValue(file_type), file_name, file_size, is_ppt_animation)
    )
}
