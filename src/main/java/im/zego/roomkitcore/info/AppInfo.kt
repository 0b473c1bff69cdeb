package im.zego.roomkitcore.info

import com.google.gson.annotations.SerializedName

/**
 *"app_config": {
        "b505a2509f79c71106bf3b4b6179e399": "dev",
        "ab38f38340ca0d4d40d01ba40871ad39": "test",
        "6790d102ed3a058d15cdf5623e95eecd": "<DOCS_INIT_TOKEN>"
    }
 */
data class AppInfo(
    //docSDK 初始化token
    @SerializedName("6790d102ed3a058d15cdf5623e95eecd")
    val docsInitToken: String?,
)
