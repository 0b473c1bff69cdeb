package im.zego.roomkitcore.gateway.meeting.notify

import com.google.gson.annotations.SerializedName
import im.zego.roomkitcore.service.member.ZegoMemberModel

/**
 *{
"delta": 2, // 接口控制标志（如该字段为bitmap，0＝保留，1＝增量不包含摄像头，2＝增量包含摄像头，3＝增量包含麦克风，4＝增量包含举手，5＝增量包含房间角色，6＝增量包含分享权限）
"type": 202, // 信令命令号，三个用户接口
"mic": 2, // （1: 已关闭 2: 已开启 0: 无此属性）
"wait": 1, // （1: 举手中0: 无此属性1: 否）
"login_timestamp": 1553307729270, // （登录时间戳）
"role": 3, // （1: 观众 2: 主持人 3: 联席主持人 100: 资源管理模块 0: 无此属性 ）
"nick_name": "xxx", // 用户名
"uid": "xxx" // （用户id）
}
 */
data class UpdateUser(
    @SerializedName("type")
    val type:Int = 0,
    @SerializedName("delta")
    val delta:Int = 0,
    //（用户id）
    @SerializedName("uid")
    val uid:String = "",

    //用户名
    @SerializedName("nick_name")
    val nickName:String = "",
    /**
     * 1: 观众 2: 主持人 3: 联席主持人 100: 资源管理模块 0: 无此属性
     */
    @SerializedName("role")
    val role: Int = 0,
    //（1: 已关闭 2: 已开启 0: 无此属性）
    @SerializedName("camera")
    val camera: Int = 0,
    //（1: 已关闭 2: 已开启 0: 无此属性）
    @SerializedName("mic")
    val mic: Int = 0,
    //（1: 举手中0: 无此属性1: 否）
    @SerializedName("wait")
    val wait: Int = 0,
    @SerializedName("can_share")
    val canShare:Int = 0,
    @SerializedName("can_draw")
    val canDraw:Int = 0,
    //是否禁言，1：聊天被禁言 2：允许聊天(默认允许) 0：无此属性
    @SerializedName("allow_chat")
    val allowChat:Int = 2,
    //（登录时间戳） 13位的时间戳
    @SerializedName("login_timestamp")
    val loginTimestamp:Long = 0L,
    //是否上台，1：否，2：是
    @SerializedName("onstage_state")
    val onStage: Int = 0,
    //用户头像链接
    @SerializedName("avatar")
    var avatar:String = "",
    //用户icon 链接
    @SerializedName("icon")
    var icon:String = "",
    @SerializedName("custom_data1")
    val customData1: Long = 0L,
    @SerializedName("custom_data2")
    val customData2: Long = 0L,
) {
    /**
     * Builds a fresh member from this notification alone, so nothing is merged with an existing
     * entry. Only the value 2 becomes true for camera, mic, share, draw, onstage and chat. Both 1
     * (off) and 0 (attribute absent) become false, so an absent attribute cannot be told apart
     * from an off one; an absent chat attribute reads as 2. The role is passed through unchanged,
     * including 0 and 100.
     */
    fun toZLOnLineMember(): ZegoMemberModel {
        // wait and delta are not copied into the member.
        return ZegoMemberModel()
            .setUserID(uid)
            .setUserName(nickName)
            .setRole(role)
            .setCameraEnable(camera == 2)
            .setMicEnable(mic == 2)
            .setIsCanShare(canShare == 2)
            .setIsCanDraw(canDraw == 2)
            .setLoginTime(loginTimestamp)
            .setIsOnstage(onStage==2)
            .setChatEnable(allowChat == 2)
            .setAvatar(avatar)
            .setIcon(icon)
            .setCustomData1(customData1)
            .setCustomData2(customData2)
    }
}
