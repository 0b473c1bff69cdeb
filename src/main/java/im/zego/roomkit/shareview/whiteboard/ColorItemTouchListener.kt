package im.zego.roomkit.shareview.whiteboard

import androidx.recyclerview.widget.RecyclerView
import im.zego.zegowhiteboard.ZegoWhiteboardManager

/**
 * A tapped colour becomes the popup's colour and the whiteboard's brush colour at once.
 */
class ColorItemTouchListener(
    private val adapter: ToolsViewCommonColorAdapter,
    private val popWindow: ToolTextStylePopWindow,
    recyclerView: RecyclerView
) : ItemTapListener(recyclerView) {
    override fun onItemTap(position: Int) {
        adapter.setSelectedPosition(position)
        popWindow.selectColor = adapter.getColor(position)
        ZegoWhiteboardManager.getInstance().setBrushColor(popWindow.selectColor)
    }
}
