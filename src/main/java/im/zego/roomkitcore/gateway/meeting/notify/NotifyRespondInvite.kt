package im.zego.roomkitcore.gateway.meeting.notify

import com.google.gson.annotations.SerializedName

/** The answer to a device invitation (response 1 agree, 2 refuse). */
data class NotifyRespondInvite(
    @SerializedName("operator_uid")
    val operatorUid: Long = 0,
    @SerializedName("device_type")
    val deviceType: Int = 0,
    @SerializedName("response")
    val response: Int = 0,
)
