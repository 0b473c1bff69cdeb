package im.zego.roomkitcore.gateway.room

import com.google.gson.annotations.SerializedName

/** mode: 1 camera and mic, 2 mic, 3 camera, 5 share; ops: 1 start, 2 update, 3 stop. */
data class UpdateStreamModel(
    @SerializedName("room_id")
    val roomId: String,
    @SerializedName("uid")
    val uid: Long,
    @SerializedName("mode")
    val mode: Int,
    @SerializedName("stream_id")
    val streamId: String,
    @SerializedName("ops")
    val ops: Int,
)
