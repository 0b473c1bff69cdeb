package im.zego.roomkitcore.gateway.meeting.api

import com.google.gson.annotations.SerializedName

/**
 * 加入会议需要配置的参数
 */
data class AttendConferenceSetting(
    // 进程 ID
    @SerializedName("pid")
    var pid: Int = 0,

    // 房间 room_id
    @SerializedName("room_id")
    var roomID: String = "",

    // 用户 uid
    @SerializedName("uid")
    var userID: Long = 0L,

    // 用户昵称
    @SerializedName("nick_name")
    var userName: String = "",

    // 用户角色
    @SerializedName("role")
    var role: Int = 1,

    /*
     * 用户加入状态，用于指示用户是普通进入还是重连进入
     */
    @SerializedName("reconnect")
    var reconnect: Int = 1,

    // 服务器秘钥 ID
    @SerializedName("secret_id")
    var secretID: Long = 0L,

    /*
     * 加入会议的令牌
     *
     *  是 sdk 登录房间的鉴权令牌。
     */
    @SerializedName("sdk_token")
    var sdkToken: String = "",

    // 头像
    @SerializedName("avatar")
    var avatar: String = "",

    // Icon
    @SerializedName("icon")
    var icon: String = "",

    /*
     * 用户自定义字段
     */
    @SerializedName("custom_data1")
    var customData1: Long = 0,

    // 自定义拓展字段
    @SerializedName("custom_data2")
    var customData2: Long = 0,
)
