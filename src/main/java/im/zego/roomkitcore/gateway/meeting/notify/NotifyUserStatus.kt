/*
 * A member-status notice: its type, the operator, and the listed members, read in the same shape
 * as MeetingAttendeeModel.
 */
package im.zego.roomkitcore.gateway.meeting.notify

import com.google.gson.annotations.SerializedName
import im.zego.roomkitcore.gateway.meeting.api.MeetingAttendeeModel

data class NotifyUserStatus(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("operator_uid")
    val operatorUid: Long = 0,
    @SerializedName("users")
    val users: List<MeetingAttendeeModel> = emptyList(),
)
