package im.zego.roomkitcore.gateway.files.api

import com.google.gson.annotations.SerializedName

/**
 * /cloud_disk/bind_file: puts an uploaded document into a cloud disk folder as a new file.
 */
data class CreateFileRequest(
    val cloud_disk_type: Int,
    @SerializedName("docs_file_id")
    val docsFileId: String,
    val uid: String,
    val parent_id: String,
    val file_name: String,
    val file_type: Int,
    val file_size: Int,
    val is_ppt_animation: Boolean,
    val timestamp: Long
)
