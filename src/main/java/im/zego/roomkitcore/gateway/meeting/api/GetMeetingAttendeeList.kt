/*
 * Room members and the online count; missing fields give an empty list and zero.
 */
package im.zego.roomkitcore.gateway.meeting.api

import com.google.gson.annotations.SerializedName

data class GetMeetingAttendeeList(
    @SerializedName("attendee_list")
    val attendeeModelList: List<MeetingAttendeeModel> = emptyList(),
    @SerializedName("online_num")
    val onlineNum: Int = 0,
)
