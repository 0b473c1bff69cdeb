/*
 * Maps integer user-status change codes to named cases.
 */
package im.zego.roomkitcore.manager.room

enum class UserStatusType(val type: Int) {
    UNKNOWN(1000),// 房间内修改成员状态

    ALL_UPDATE(-1),
    ROLE_CHANGE(1),// 身份变更
    CAMERA_STATUS(2),
    MIC_STATUS(3),
    WAITING_STATUS(4),
    CAN_SHARE_STATUS(5),
    CAN_DRAW_STATUS(6),
    ONSTAGE_STATUS(7),
    RAISE_HAND_STATUS(8),
    CHAT_STATUS(9),
    NAME_AVARTAR_STATUS(10),
    CUSTOM_DATA_UPDATE(11);


    companion object {
        @JvmStatic
        fun fromValue(value: Int): UserStatusType {
            // Unmatched codes fall back to UNKNOWN: fromValue(3) gives MIC_STATUS, fromValue(42)
            // gives UNKNOWN.
            return values().find { it.type == value } ?: UNKNOWN
        }
    }

}
