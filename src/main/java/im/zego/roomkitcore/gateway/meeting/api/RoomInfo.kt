/*
 * Reads the room's answer to joining, with the room status nested, and exposes the camera and mic
 * switches as Booleans.
 */
package im.zego.roomkitcore.gateway.meeting.api

import com.google.gson.annotations.SerializedName

/**
 * The room as /room/attend answers it. Flags use 2 for yes and 1 for no.
 */
data class RoomInfo(
    @SerializedName("room_id")
    val roomID: String = "",
    @SerializedName("subject")
    val subject: String = "",
    @SerializedName("host_id")
    val hostID: Long = 0,
    @SerializedName("host_nick_name")
    val hostNickName: String = "",
    @SerializedName("create_time")
    val roomCreateTime: Long = 0,
    @SerializedName("room_type")
    val roomType: Int = 2,
    @SerializedName("max_onstage_count")
    val maxOnstageCount: Int = 0,
    @SerializedName("has_created_share_model")
    val hasCreatedShareModel: Int = 1,
    @SerializedName("enable_host_camera")
    val enableHostCamera: Int = 2,
    @SerializedName("enable_host_mic")
    val enableHostMic: Int = 2,
    @SerializedName("enable_attendee_camera")
    val enableAttendeeCamera: Int = 2,
    @SerializedName("enable_attendee_mic")
    val enableAttendeeMic: Int = 2,
    @SerializedName("room_status")
    val status: ZegoRoomStatusModel = ZegoRoomStatusModel(),
) {
    /**
     * Each switch is on only at 2; absent ones default to 2, so a reply without them leaves camera
     * and mic allowed.
     */
    val isEnableHostCamera: Boolean get() = enableHostCamera == 2
    val isEnableHostMic: Boolean get() = enableHostMic == 2
    val isEnableAttendeeCamera: Boolean get() = enableAttendeeCamera == 2
    val isEnableAttendeeMic: Boolean get() = enableAttendeeMic == 2

    /**
     * Returns the nested status object itself, not a copy, so changes made through it show in this
     * RoomInfo.
     */
    fun toRoomStatusModel(): ZegoRoomStatusModel = status
}
