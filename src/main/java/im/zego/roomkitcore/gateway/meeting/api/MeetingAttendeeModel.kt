/*
 * Reads a room member from the server's JSON. The is… getters turn each two-state flag into a
 * Boolean, and toOnLineMember copies them, with names, times, avatar, icon and custom data, into
 * the ZegoMemberModel the member service uses. The class is open, so UserInfo reuses all its
 * fields for the joining member.
 */
package im.zego.roomkitcore.gateway.meeting.api

import com.google.gson.annotations.SerializedName
import im.zego.roomkitcore.service.member.ZegoMemberModel

/**
 * One member as the room server describes it. Flags use 2 for yes, 1 for no and 0 for absent.
 */
open class MeetingAttendeeModel(
    @SerializedName("uid")
    var uid: Long = 0,
    @SerializedName("nick_name")
    var nickName: String = "",
    @SerializedName("role")
    var role: Int = 1,
    @SerializedName("camera")
    var camera: Int = 0,
    @SerializedName("mic")
    var mic: Int = 0,
    @SerializedName("can_share")
    var canShare: Int = 0,
    @SerializedName("can_draw")
    var canDraw: Int = 0,
    @SerializedName("allow_chat")
    var allowChat: Int = 2,
    @SerializedName("raise_hand")
    var raiseHand: Int = 0,
    @SerializedName("wait")
    var wait: Int = 0,
    @SerializedName("onstage_state")
    var onstageStatus: Int = 0,
    @SerializedName("onstage_timestamp")
    var onstageTimestamp: Long = 0,
    @SerializedName("login_timestamp")
    var loginTimestamp: Long = 0,
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("custom_data1")
    var customData1: Long = 0,
    @SerializedName("custom_data2")
    var customData2: Long = 0,
) {
    /**
     * Only 2 counts as on, so an explicit 1 and an absent 0 both read as false; for example,
     * camera 1 and camera 0 each give false.
     */
    val isCameraEnable: Boolean get() = camera == 2
    val isMicEnable: Boolean get() = mic == 2
    val isCanShare: Boolean get() = canShare == 2
    val isCanDraw: Boolean get() = canDraw == 2
    /**
     * allowChat defaults to 2, so a member whose answer lacks allow_chat can chat, while the other
     * flags default to 0 and read as off.
     */
    val isChatEnable: Boolean get() = allowChat == 2
    val isRaiseHand: Boolean get() = raiseHand == 2
    val isWaiting: Boolean get() = wait == 2
    val isOnstage: Boolean get() = onstageStatus == 2

    /**
     * uid becomes its decimal string, so 1024 gives "1024"; the flags go over as the Booleans
     * above.
     */
    fun toOnLineMember(): ZegoMemberModel {
        return ZegoMemberModel()
            .setUserID(uid.toString())
            .setUserName(nickName)
            .setRole(role)
            .setCameraEnable(isCameraEnable)
            .setMicEnable(isMicEnable)
            .setIsCanShare(isCanShare)
            .setIsCanDraw(isCanDraw)
            .setChatEnable(isChatEnable)
            .setIsRaiseHand(isRaiseHand)
            .setIsOnstage(isOnstage)
            .setOnstageTime(onstageTimestamp)
            .setLoginTime(loginTimestamp)
            .setAvatar(avatar)
            .setIcon(icon)
            .setCustomData1(customData1)
            .setCustomData2(customData2)
    }

    /**
     * Shows only uid, name, role, camera and mic, as raw codes, so camera:2 means on.
     */
    override fun toString(): String = "uid:$uid, nickName:$nickName, role:$role, camera:$camera, mic:$mic"
}
