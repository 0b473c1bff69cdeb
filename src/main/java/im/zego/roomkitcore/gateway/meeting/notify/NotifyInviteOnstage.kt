/*
 * An on-stage invitation: who asked, when, and the expiry as sent; absent fields give zero or
 * empty.
 */
package im.zego.roomkitcore.gateway.meeting.notify

import com.google.gson.annotations.SerializedName

data class NotifyInviteOnstage(
    @SerializedName("inviter_uid")
    val inviterUid: Long = 0,
    @SerializedName("inviter_name")
    val inviterName: String = "",
    @SerializedName("invite_time")
    val inviteTime: Long = 0,
    @SerializedName("expiry")
    val expiry: Long = 0,
)
