/*
 * Gson request body for changing one meeting member's settings, built by chaining setters that
 * each return the same instance. Every boolean setter stores true as 2 and false as 1, so a field
 * never set keeps its default 0, which differs from both. The companion builder fills the ID and
 * five flags from a member model; the remaining fields are left for callers to set.
 */
package im.zego.roomkitcore.gateway.meeting.api

import com.google.gson.annotations.SerializedName
import im.zego.roomkitcore.service.member.ZegoMemberModel

data class SetMeetingUserInfoModel(
  @SerializedName("target_uid")
  var userId: Long = 0,
  @SerializedName("camera")
  var camera: Int = 0,
  @SerializedName("mic")
  var mic: Int = 0,
  @SerializedName("wait")
  var wait: Int = 0,
  @SerializedName("can_share")
  var canShare: Int = 0,
  @SerializedName("can_draw")
  var canDraw: Int = 0,
  private var type:Int = 0,
  @SerializedName("onstage_state")
  var onstageStatus:Int = 0,
  @SerializedName("custom_data1")
  var customData1:Long = 0,
  @SerializedName("custom_data2")
  var customData2:Long = 0,
){
  fun setCameraEnable(enable: Boolean): SetMeetingUserInfoModel {
    // Example: setCameraEnable(false) stores 1; camera stays 0 only if no setter touched it.
    this.camera = if (enable) 2 else 1
    return this
  }
  fun setCustomData1Value(customData: Long): SetMeetingUserInfoModel {
    this.customData1 = customData
    return this
  }
  fun setCustomData2Value(customData: Long): SetMeetingUserInfoModel {
    this.customData2 = customData
    return this
  }
  fun setDrawEnable(enable: Boolean): SetMeetingUserInfoModel {
    this.canDraw = if (enable) 2 else 1
    return this
  }
  fun setMicEnable(enable: Boolean): SetMeetingUserInfoModel {
    this.mic = if (enable) 2 else 1
    return this
  }
  fun setOnStageEnable(isOnstage: Boolean): SetMeetingUserInfoModel {
    this.onstageStatus = if (isOnstage) 2 else 1
    return this
  }
  fun setUserId(targetUserId: String): SetMeetingUserInfoModel {
    // toLong throws NumberFormatException on a non-numeric or empty ID, so callers must pass a
    // decimal string.
    userId = targetUserId.toLong()
    return this
  }
  fun setShareEnable(enable: Boolean): SetMeetingUserInfoModel {
    this.canShare = if (enable) 2 else 1
    return this
  }
  fun setType(type: Int): SetMeetingUserInfoModel {
    // type has no SerializedName, so if Gson writes it, the key is the field name.
    this.type = type
    return this
  }
  fun setWaitEnable(enable: Boolean): SetMeetingUserInfoModel {
    this.wait = if (enable) 2 else 1
    return this
  }
  companion object {
   // Builds a request model from a member's current permission flags
   @JvmStatic
   fun fromUserModel(userModel: ZegoMemberModel): SetMeetingUserInfoModel {
      // wait, type and both custom data fields stay 0 here; callers needing them must chain the
      // setters afterwards.
      return SetMeetingUserInfoModel()
        .setUserId(userModel.userID)
        .setCameraEnable(userModel.isCameraEnable)
        .setMicEnable(userModel.isMicEnable)
        .setShareEnable(userModel.isCanShare)
        .setDrawEnable(userModel.isCanDraw)
        .setOnStageEnable(userModel.isOnstage)
    }
  }

  }
