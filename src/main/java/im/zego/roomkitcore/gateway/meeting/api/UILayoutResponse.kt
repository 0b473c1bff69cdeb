package im.zego.roomkitcore.gateway.meeting.api

import com.google.gson.annotations.SerializedName

data class UILayoutResponse(
    @SerializedName("layout")
    val layout: String = "",
)
