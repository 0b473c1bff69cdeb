/*
 * Turns one page of folder entries from the server into the shared file list the cloud disk
 * screens use.
 */
package im.zego.roomkitcore.gateway.files.api

import com.google.gson.annotations.SerializedName
import im.zego.roomkitcore.clouddisk.SharedFileInfo

/**
 * One page of a folder's entries.
 */
data class ListFolderResponse(
    @SerializedName("file_list")
    val fileList: List<FolderOrFileInfo>? = null
) {
    /**
     * A missing file_list gives an empty list, not null, and entries keep the server's order.
     */
    fun toFileInfoList(): List<SharedFileInfo> = fileList.orEmpty().map { it.toSharedFileInfo() }
}
