/*
 * Resolves a search hit to the running room's member entry, keyed by the uid as a decimal string;
 * yields null without a room or a match.
 */
package im.zego.roomkitcore.gateway.room

import com.google.gson.annotations.SerializedName
import im.zego.roomkitcore.service.member.ZegoMemberModel
import im.zego.roomkitcore.streammanager.ZLSDK

data class SearchedMemberModel(
    @SerializedName("uid")
    val uid:Long,
    @SerializedName("nick_name")
    val nickName:String
) {
    fun toOnLineMember(): ZegoMemberModel? {
        return ZLSDK.getInstance().getRunningRoom()?.memberMap?.get(uid.toString())
    }
}
