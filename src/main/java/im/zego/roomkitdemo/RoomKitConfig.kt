package im.zego.roomkitdemo

/**
 * The demo's settings for the current run: the user, the app's secret ID and sign, the product
 * IDs of each room type, the switches of the settings screens and the demo server's URLs, which
 * Config.initRoomkitConfig fills for the chosen environment.
 */
object RoomKitConfig {
    var userID: Long = 0
    var userName: String = ""

    var secretID: Long = 0
    /** At least 32 characters: the token request signs with its first 32. */
    var secretSign: String = ""

    var getTokenUrl: String = ""
    var getRoomInfoUrl: String = ""
    var listRoomUrl: String = ""
    var createRoomUrl: String = ""
    var deleteRoomUrl: String = ""

    var productID_smallRoom: Int = 1001
    var productID_smallRoom_out_china: Int = 2001
    var productID_1v1: Int = 1002
    var productID_1v1_out_china: Int = 2002
    var productID_largeRoom: Int = 1003
    var productID_largeRoom_out_china: Int = 2003
    var productID_largeRoom_l3: Int = 1004
    var productID_largeRoom_l3_out_china: Int = 2004

    var isRegionChina: Boolean = true
    var isLogin: Boolean = false
    var sIsUseStreamL3Setting: Boolean = false
    var enableHandwriting: Boolean = false
    var isFixInOutRoomMessage: Boolean = false
    var isHiddenInOutRoomMessage: Boolean = false
    var isShowIMAvatar: Boolean = false
}
