package im.zego.roomkitcore.gateway.meeting.notify

import com.google.gson.annotations.SerializedName

/** A room status change; the fields are those of ZegoRoomStatusModel. */
data class NotifyRoomStatus(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("operator_uid")
    val operatorUid: Long = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("camera")
    val camera: Int = 0,
    @SerializedName("mic")
    val mic: Int = 0,
    @SerializedName("allow_turn_on_camera")
    val allowTurnOnCamera: Int = 0,
    @SerializedName("allow_turn_on_mic")
    val allowTurnOnMic: Int = 0,
    @SerializedName("allow_chat")
    val allowChat: Int = 0,
    @SerializedName("locked")
    val locked: Int = 0,
    @SerializedName("room_mode")
    val roomMode: Int = 0,
    @SerializedName("allow_raise_hand")
    val allowRaiseHand: Int = 0,
)
