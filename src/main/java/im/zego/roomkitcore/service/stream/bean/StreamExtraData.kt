package im.zego.roomkitcore.service.stream.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON a stream carries in its extra info or SEI: the state of the media it shares.
 */
data class StreamExtraData(
    @SerializedName("data")
    val data: Data? = null,
) {
    data class Data(
        @SerializedName("share_media")
        val shareMedia: ShareMedia? = null,
    )

    data class ShareMedia(
        @SerializedName("state")
        val state: Int = 0,
        @SerializedName("current_time")
        val currentTimeInSecond: Float = 0f,
    )
}
