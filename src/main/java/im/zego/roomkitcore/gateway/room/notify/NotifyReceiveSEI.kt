/*
 * Pairs a stream ID with the SEI data received on it, as text.
 */
package im.zego.roomkitcore.gateway.room.notify

data class NotifyReceiveSEI(
    val streamID: String,
    val seiData: String,
)
