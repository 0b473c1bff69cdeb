/*
 * Turns a tap on a font row into that row's size. The size is highlighted in the adapter first,
 * then set on the whiteboard.
 */
package im.zego.roomkit.shareview.whiteboard

import androidx.recyclerview.widget.RecyclerView
import im.zego.zegowhiteboard.ZegoWhiteboardManager

/**
 * A tapped size becomes the whiteboard's font size.
 */
class FontItemTouchListener(private val adapter: FontAdapter, recyclerView: RecyclerView) : ItemTapListener(recyclerView) {
    override fun onItemTap(position: Int) {
        val size = adapter.getSize(position)
        adapter.setSelectedSize(size)
        ZegoWhiteboardManager.getInstance().fontSize = size
    }
}
