package im.zego.roomkitcore.gateway.files.api

/**
 * /cloud_disk/list_folder: one page (from 1) of a folder's entries, sorted by sort_key in the given
 * order. An empty folder_id is the disk's root.
 */
data class ListFolderRequest(
    val docs_id: String,
    val folder_id: String,
    val page: Int,
    val page_size: Int,
    val sort_key: String,
    val order: String,
    val cloud_disk_type: Int,
    val timestamp: Long
)
