package im.zego.roomkitcore.gateway

/**
 * The sharing part of a room session: open between initialize and release; startShare reports
 * whether sharing can start, that is whether the session is open.
 */
object ZegoGatewayShareWrapper {
    @Volatile
    private var opened = false

    fun initialize() {
        opened = true
    }

    fun release() {
        opened = false
    }

    fun startShare(callback: (Boolean) -> Unit) {
        callback(opened)
    }
}
