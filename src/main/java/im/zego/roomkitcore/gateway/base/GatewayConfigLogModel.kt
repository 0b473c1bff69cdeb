package im.zego.roomkitcore.gateway.base

import com.google.gson.annotations.SerializedName

/**
 * The log part of the gateway config.
 */
data class GatewayConfigLogModel(
    @SerializedName("log_level")
    var logLevel: Int = 0,
    @SerializedName("log_folder")
    var logFolder: String = "",
)
