package im.zego.roomkitcore.gateway.room.notify

import com.google.gson.annotations.SerializedName

/** The receiver was taken out of the room; reason 201 means the room ended. */
data class NotifyKickOut(
    @SerializedName("operator_uid")
    val operatorUid: Long? = null,
    @SerializedName("reason")
    val reason: Int = 0,
)
