/*
 * Holds the long URL a server answer carries, or null when the field is absent.
 */
package im.zego.roomkitcore.gateway.im

import com.google.gson.annotations.SerializedName

data class LongImgUrlResponse(
    @SerializedName("longurl")
    val longurl: String? = null,
)
