/*
 * Gson-parsed configuration with app, room, user and config sections. toUIOSSConfig copies a
 * chosen set of config flags, plus the room type from the room section, into a new UI config
 * object.
 */
package im.zego.roomkitcore.gateway.meeting.api

import com.google.gson.annotations.SerializedName
import im.zego.roomkitcore.info.AppInfo
import im.zego.roomkitcore.info.ConfigInfo

data class ZegoOSSConfig(
  @SerializedName("app_info")
  val appInfo: AppInfo,

  @SerializedName("room")
  val roomInfo: RoomInfo,

  @SerializedName("user")
  val userInfo: UserInfo,

  @SerializedName("configs")
  val configInfo: ConfigInfo
) {

  /**
   * Read from roomInfo on each access, so it follows the room section rather than configs.
   */
  val roomType:Int
    get() = roomInfo.roomType
    
  fun toUIOSSConfig(): ZegoUIOSSConfig {
    // A fresh object is built on every call; fields not copied below keep ZegoUIOSSConfig's own
    // defaults.
    val uiConfig = ZegoUIOSSConfig()
    uiConfig.hostControlOthersCameraNew = this.configInfo.hostControlOthersCameraNew
    uiConfig.defaultRoomMode = this.configInfo.defaultRoomMode
    uiConfig.enableOperateUniqueWhiteBoard = this.configInfo.enableOperateUniqueWhiteBoard
    uiConfig.maxSharingWhiteboardsCount = this.configInfo.maxSharingWhiteboardsCount
    uiConfig.showIMTranslate = this.configInfo.showIMTranslate
    uiConfig.allowOnstageWithoutConfirm = this.configInfo.allowOnstageWithoutConfirm
    uiConfig.allowUseCamera = this.configInfo.allowUseCamera
    uiConfig.allowUseMic = this.configInfo.allowUseMic
    uiConfig.hostControlOthersMic = this.configInfo.hostControlOthersMic
    uiConfig.maxSharedFilesCount = this.configInfo.maxSharedFilesCount
    uiConfig.maxFileSize = this.configInfo.maxFileSize
    // The only value taken from outside configInfo, via the roomType getter.
    uiConfig.roomType = this.roomType
    uiConfig.enableLockOrUnlockMeeting = this.configInfo.enableLockOrUnlockMeeting
    uiConfig.showOpenFileCount = this.configInfo.showOpenFileCount
    uiConfig.enableScreenShareWatermark = this.configInfo.enableScreenShareWatermark
    return uiConfig
  }
}
