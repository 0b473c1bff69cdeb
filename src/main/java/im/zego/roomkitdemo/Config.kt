package im.zego.roomkitdemo

import android.content.Context

/**
 * The demo's environment: 0 release, 1 test, 2 alpha, kept across starts in the app's
 * preferences. initRoomkitConfig points RoomKitConfig at that environment of the demo server.
 */
object Config {
    /** The setting that points the demo server's URLs at this machine. */
    const val SERVER_URL_PROPERTY = "zego.server.url"
    const val DEFAULT_SERVER_URL = "http://127.0.0.1:18080"
    /** The app's secret ID and sign, shared with the demo server, which checks the sign with them. */
    const val SECRET_ID_PROPERTY = "zego.demo.secret.id"
    const val DEFAULT_SECRET_ID = "1000001"
    const val SECRET_SIGN_PROPERTY = "zego.demo.secret.sign"
    const val DEFAULT_SECRET_SIGN = "0123456789abcdef0123456789abcdef"

    /** Each environment's path on the demo server, by envType. */
    @JvmField
    val ENV_PATHS = arrayOf("/release", "/test", "/alpha")

    private const val PREFERENCES = "roomkit_demo_config"
    private const val KEY_ENV_TYPE = "env_type"

    var envType: Int = 0

    fun getEnvType(context: Context): Int =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(KEY_ENV_TYPE, 0)

    fun setEnvType(context: Context, envType: Int) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(KEY_ENV_TYPE, envType).apply()
    }

    fun initRoomkitConfig() {
        val base = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL) +
                ENV_PATHS[if (envType in ENV_PATHS.indices) envType else 0]
        RoomKitConfig.getTokenUrl = "$base/demo/get_sdk_token"
        RoomKitConfig.getRoomInfoUrl = "$base/demo/get_room_info"
        RoomKitConfig.listRoomUrl = "$base/demo/list_room"
        RoomKitConfig.createRoomUrl = "$base/demo/create_room"
        RoomKitConfig.deleteRoomUrl = "$base/demo/delete_room"
        RoomKitConfig.secretID = System.getProperty(SECRET_ID_PROPERTY, DEFAULT_SECRET_ID).toLong()
        RoomKitConfig.secretSign = System.getProperty(SECRET_SIGN_PROPERTY, DEFAULT_SECRET_SIGN)
    }
}
