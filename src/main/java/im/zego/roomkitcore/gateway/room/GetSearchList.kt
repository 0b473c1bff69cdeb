/*
 * Members a search answer returns; a missing users array reads as empty.
 */
package im.zego.roomkitcore.gateway.room

import com.google.gson.annotations.SerializedName

data class GetSearchList(
    @SerializedName("users")
    val users: List<SearchedMemberModel> = emptyList(),
)
