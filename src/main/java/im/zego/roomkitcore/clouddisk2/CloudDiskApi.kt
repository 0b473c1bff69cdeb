/*
 * Forwards three cloud-disk operations to ZegoGatewaySDKWrapper.request, each with a fixed
 * endpoint path, a request body and the caller's callback, and keeps no state between calls.
 * bindFile and listFolder pass typed request objects and name the class the reply is read into,
 * while deleteFiles builds its body field by field.
 */
package im.zego.roomkitcore.clouddisk2

import im.zego.roomkitcore.gateway.ZegoGatewayCallback
import im.zego.roomkitcore.gateway.ZegoGatewaySDKWrapper
import im.zego.roomkitcore.gateway.files.api.CreateFileRequest
import im.zego.roomkitcore.gateway.files.api.FolderOrFileInfo
import im.zego.roomkitcore.gateway.files.api.ListFolderRequest
import im.zego.roomkitcore.gateway.files.api.ListFolderResponse
import org.json.JSONArray

object CloudDiskApi {
    fun bindFile(
        createFileRequest: CreateFileRequest,
        callback: ZegoGatewayCallback<FolderOrFileInfo>
    ) {
        ZegoGatewaySDKWrapper.request(
            "/cloud_disk/bind_file",
            createFileRequest,
            FolderOrFileInfo::class.java,
            callback
        )
    }

    fun listFolder(
        listFolderRequest: ListFolderRequest,
        callback: ZegoGatewayCallback<ListFolderResponse>
    ) {
        ZegoGatewaySDKWrapper.request(
            "/cloud_disk/list_folder",
            listFolderRequest,
            ListFolderResponse::class.java,
            callback
        )
    }


    fun deleteFiles(
        roomid: String,
        fileIdList: List<String>,
        type: Int,
        callback: ZegoGatewayCallback<String>
    ) {
        // The id list is wrapped in a JSONArray so file_id_list goes out as a JSON array; an empty
        // list sends an empty array.
        val request = ZegoGatewaySDKWrapper.builder()
            .put("file_id_list", JSONArray(fileIdList))
            .put("cloud_disk_type", type)
            .put("room_id", roomid)
            .build()

        // No response class is passed here, matching the String callback.
        ZegoGatewaySDKWrapper.request(
            "/cloud_disk/delete",
            request,
            callback
        )
    }
}
