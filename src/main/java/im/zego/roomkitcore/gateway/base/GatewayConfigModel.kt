/*
 * Holds gateway configuration that Gson reads and writes under the snake_case keys set by
 * @SerializedName. The Kotlin property expressIsTest maps to the key express_istest. Every field
 * has a default, so JSON that lacks a key leaves that default in place.
 */
package im.zego.roomkitcore.gateway.base

import com.google.gson.annotations.SerializedName
import im.zego.roomkitcore.constants.GatewayConstants

data class GatewayConfigModel(
    @SerializedName("app_version")
    var app_version: String = "",

    @SerializedName("data_folder")
    var data_folder: String = "",

    /// 客户端模式
    @SerializedName("client_mode")
    var client_mode: Int = GatewayConstants.CLIENT_MODE_DEFAULT,

    // 日志配置
    @SerializedName("log")
    var log: GatewayConfigLogModel = GatewayConfigLogModel(),

    /// 环境类型
    @SerializedName("env_type")
    var env_type: Int = 1,

    /// 外部网关域名
    @SerializedName("domain_url")
    var domain_url: String = "",

    /// express 是不是连接到测试环境
    @SerializedName("express_istest")
    var expressIsTest: Boolean = false,
)
