/*
 * A room notice carrying free text; a missing message reads as empty.
 */
package im.zego.roomkitcore.gateway.meeting.notify

import com.google.gson.annotations.SerializedName

data class NotifyCustomMessage(
    @SerializedName("message")
    val message: String = "",
)
