/*
 * The online count with UpdateUser entries; a missing users array reads as an empty list.
 */
package im.zego.roomkitcore.gateway.meeting.notify

import com.google.gson.annotations.SerializedName

data class NotifyUserListStatus(
    @SerializedName("online_num")
    val onLineNum: Int = 0,
    @SerializedName("users")
    val users: List<UpdateUser> = emptyList(),
)
