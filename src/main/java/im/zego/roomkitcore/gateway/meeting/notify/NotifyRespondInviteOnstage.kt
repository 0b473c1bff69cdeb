/*
 * Who answered an on-stage invitation, by ID and name; absent fields give zero and empty.
 */
package im.zego.roomkitcore.gateway.meeting.notify

import com.google.gson.annotations.SerializedName

data class NotifyRespondInviteOnstage(
    @SerializedName("operator_id")
    val operatorId: Long = 0,
    @SerializedName("operator_name")
    val operatorName: String = "",
)
