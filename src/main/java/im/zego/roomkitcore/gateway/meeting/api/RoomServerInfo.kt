package im.zego.roomkitcore.gateway.meeting.api

import com.google.gson.annotations.SerializedName

data class RoomServerInfo(
    @SerializedName("server_room_id")
    val serverRoomId: String = "",
)
