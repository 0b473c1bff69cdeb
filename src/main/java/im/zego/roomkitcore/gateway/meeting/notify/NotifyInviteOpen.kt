package im.zego.roomkitcore.gateway.meeting.notify

import com.google.gson.annotations.SerializedName

/** A member asks the receiver to open a device (1 camera, 2 mic). */
data class NotifyInviteOpen(
    @SerializedName("inviter_uid")
    val inviterUid: Long = 0,
    @SerializedName("device_type")
    val deviceType: Int = 0,
)
